/*
 * Adds amount to the user's coins, with a negative amount spending them; only gains with
 * notification on post a message, plural above one.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages

fun GlobalState.changeCoin(amount: Long, notification: Boolean = true) {
    user = user.copy(doggoCoin = user.doggoCoin + amount)

    if (amount > 0L && notification) {
        itemGoldCoinExpMessages.add("Got $amount coin${if (amount > 1L) "s" else ""}.")
    }
}
