/*
 * Applies the rewards in an enemy-defeated response to the global state. It adds equipment and
 * items, then changes experience, gold and coin when they are nonzero. Each dropped item gets one
 * gift-box message.
 */
package com.daltevik.bsc.controller

import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.getExperience
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages

fun processEnemyDefeated(data: PostEnemyDefeatedResponse) {
    // Each equipment entry is split into its two parts and passed to addItem in that order.
    data.gotEquipmentIds.forEach { (new, id) -> GlobalState.addItem(new, id) }
    data.gotItems.forEach {
        GlobalState.addItem(it)
    }
    // Zero amounts are skipped, so their update functions are never called with 0.
    if (data.gotExperience != 0L) {
        GlobalState.getExperience(data.gotExperience)
    }
    if (data.gotGold != 0L) {
        GlobalState.changeGold(data.gotGold)
    }
    if (data.gotCoin != 0L) {
        GlobalState.changeCoin(data.gotCoin)
    }
    // Dropped items only produce messages here, one per entry, and are not added to the state.
    data.droppedItems.forEach {
        itemGoldCoinExpMessages.add("${it.display} x 1 sent to Gift box.")
    }
}
