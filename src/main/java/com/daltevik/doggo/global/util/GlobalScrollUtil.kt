/*
 * Consumes a scroll and records one upgrade attempt on an equipment piece, adding the scroll's
 * stat bonus only when the attempt succeeded.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.scrollToUpgradeType
import com.daltevik.doggo.global.GlobalState

fun GlobalState.applyScroll(equipmentId: String, scroll: ItemType, applied: Boolean) {
    removeItem(scroll)
    // The scroll is removed before this lookup, so it is spent even when the id does not resolve
    // to Equipment.
    val equipment = getEquipment(equipmentId) as? Equipment ?: return

    val upgrades = equipment.upgrades.toMutableMap()
    if (applied) {
        val (type, value) = scrollToUpgradeType(scroll)
        upgrades[type] = (upgrades[type] ?: 0) + value
    }
    updateEquipment(
        equipment.copy(
            upgrades = upgrades,
            upgradesLeft = equipment.upgradesLeft - 1,
            upgradesSuccessful = equipment.upgradesSuccessful + if (applied) 1 else 0
        )
    )
}
