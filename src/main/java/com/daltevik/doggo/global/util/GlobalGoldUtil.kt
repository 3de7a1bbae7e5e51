/*
 * Adds a signed amount to the doggo's gold.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages

fun GlobalState.changeGold(gold: Long, notification: Boolean = true) {
    doggo = doggo.copy(
        gold = doggo.gold + gold
    )
    // Spending or zero posts no message; only positive gains with notification on do.
    if (gold > 0 && notification) itemGoldCoinExpMessages.add("Got $gold gold.")
}
