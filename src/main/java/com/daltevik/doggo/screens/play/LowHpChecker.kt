/*
 * Reports a sudden HP drop while HP is at or below half of max HP.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.global.GlobalState

class LowHpChecker {
    private var previousHp = GlobalState.currentHp

    fun checkHpLow(): Boolean {
        val lastHp = previousHp
        previousHp = GlobalState.currentHp
        if (lastHp == GlobalState.currentHp) return false //no change
        if (GlobalState.currentHp > calcMaxHp() / 2) return false //above half hp
        if (GlobalState.currentHp == 0) return false //dead
        // True when the drop exceeds a third of the remaining HP: a fall from 40 to 20 gives 60 >
        // 20.
        return (lastHp - GlobalState.currentHp) * 3 > GlobalState.currentHp
    }
}
