/*
 * Describes a single gift that holds an item stack, coins or gold, and builds a readable summary
 * in that order of priority.
 */
package com.daltevik.doggo.common.api.game.definitions.gift

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class Gift(
    val id: String = "",
    val itemType: ItemType? = null,
    val amount: Int? = null,
    val equipmentId: String? = null,
    val gold: Long = 0,
    val coin: Long = 0,
    val fromDisplayName: String = "",
    val expiration: Long = 0,
    val message: String = ""
) {

    /**
     * The item wins when both type and amount are set, e.g. amount 3 reads "3 x " plus the display
     * text, and coin 1 reads "1 Coin"; in every other case gold is shown, even when it is 0.
     */
    override fun toString(): String {
        return if (itemType != null && amount != null) {
            (if (amount > 1) "$amount x " else "") + itemType.display
        } else if (coin > 0) {
            "$coin Coin" + if (coin > 1) "s" else ""
        } else {
            "$gold Gold"
        }
    }

    val isItemGift get() = itemType != null && amount != null
}
