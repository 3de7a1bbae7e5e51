/*
 * Spends an orb from the stacked items and changes the upgrade state of one equipment piece.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState

fun GlobalState.useOneUpgradeOrb(equipmentId: String) {
    // The orb is removed before the lookup, so it is used up even when the id does not give an
    // Equipment.
    removeItem(ItemType.RESET_ONE_UPGRADE)

    val equipment = getEquipment(equipmentId)

    (equipment as? Equipment)?.let {
        updateEquipment(it.copy(upgradesLeft = it.upgradesLeft + 1))
    }
}

/**
 * The reset restores the same 10 upgrades left that new base equipment starts with.
 */
fun GlobalState.useResetOrb(equipmentId: String) {
    removeItem(ItemType.RESET_ALL_UPGRADES)

    val equipment = getEquipment(equipmentId)

    (equipment as? Equipment)?.let {
        updateEquipment(it.copy(upgrades = emptyMap(),upgradesLeft = 10, upgradesSuccessful = 0))
    }
}
