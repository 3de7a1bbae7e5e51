/*
 * Pairs an item type with a stack amount; toString renders the amount, " x ", then the type's
 * display name.
 */
package com.daltevik.doggo.common.api.game.definitions.item

const val maxItemAmount = Int.MAX_VALUE

data class Item(val type: ItemType, val amount: Int) {
    override fun toString() = "$amount x ${type.display}"
}
