/*
 * Trades with Bernard change gold by the per-unit price from bernardPrices or bernardSellPrices
 * times amount, then add or remove the goods.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.bernard.bernardPrices
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardSellPrices
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState

fun GlobalState.bernardPurchase(itemType: ItemType, amount: Int, equipmentId: String?) {
    val bernardPrice: Long = bernardPrices(itemType)
    doggo = doggo.copy(gold = doggo.gold - bernardPrice * amount)

    addItem(itemType, equipmentId, amount)
}

fun GlobalState.bernardSell(itemType: ItemType, amount: Int, equipmentId: String?) {
    val bernardSellPrice: Long = bernardSellPrices(itemType)
    doggo = doggo.copy(gold = doggo.gold + bernardSellPrice * amount)

    // A non-null equipmentId removes that single equipable and ignores amount; otherwise amount
    // units of the type are removed.
    if (equipmentId != null) {
        deleteEquipable(equipmentId)
    } else {
        removeItem(itemType, amount)
    }
}
