package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.global.GlobalState

/**
 * The first value of the pair is the slot index. Assigning to it replaces any quick slot already
 * stored there.
 */
fun GlobalState.quickSlot(newQuickSlot: Pair<Int, QuickSlot>) {
    val newQuickSlotMap = doggo.quickSlots.toMutableMap()
    newQuickSlotMap[newQuickSlot.first] = newQuickSlot.second
    doggo = doggo.copy(quickSlots = newQuickSlotMap)
}
