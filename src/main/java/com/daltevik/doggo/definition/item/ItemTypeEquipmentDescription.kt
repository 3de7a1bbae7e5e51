/*
 * Builds description text for an item type by creating a throwaway Equipment with an empty name,
 * an empty map and the fixed numbers 10 and 0, then asking it for its text.
 */
package com.daltevik.doggo.definition.item

import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment

fun ItemType.toEquipmentDescription(): String {
    // Types that are not equipment give an empty string rather than null.
    return if (this.isEquipment) {
        Equipment(
            "",
            this,
            mapOf(),
            10,
            0,
        ).description()
    } else {
        ""
    }
}

/**
 * Follows the same path as toEquipmentDescription but returns speakingDescription().
 */
fun ItemType.toEquipmentSpeakingDescription(): String {
    return if (this.isEquipment) {
        Equipment(
            "",
            this,
            mapOf(),
            10,
            0,
        ).speakingDescription()
    } else {
        ""
    }
}
