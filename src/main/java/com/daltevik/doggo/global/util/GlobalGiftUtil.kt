/*
 * Looks up, removes and redeems the gifts held in GlobalState.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.global.GlobalState

fun GlobalState.deleteGift(id: String) {
    gifts = gifts.filterNot { it.id == id }
}

fun GlobalState.getGift(id: String) =
    gifts.firstOrNull { it.id == id }

/**
 * The gift is removed first, then exactly one reward is granted: the item when both itemType and
 * amount are set, otherwise gold if positive, otherwise coin.
 */
fun GlobalState.applyGift(gift: Gift, equipmentId: String?, existingEquipment: Equipment?, existingPet: Pet?) {
    deleteGift(gift.id)
    if (gift.itemType != null && gift.amount != null)
        addItem(gift.itemType, equipmentId, gift.amount, existingEquipment, existingPet)
    else if (gift.gold > 0L)
        changeGold(gift.gold)
    else changeCoin(gift.coin)
}
