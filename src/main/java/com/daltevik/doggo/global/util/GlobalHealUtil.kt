/*
 * Raises current HP or MP without exceeding the computed maximum.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.global.GlobalState

/**
 * Only HP healing sets this; nothing here clears it.
 */
var activateHealingParticles = false

fun GlobalState.healHp(amount: Int) {
    val maxHp = calcMaxHp()
    // E.g. healing 30 at 80 of 100 gives 100, not 110.
    currentHp = if (currentHp + amount < maxHp) currentHp + amount else maxHp
    activateHealingParticles = true
}

fun GlobalState.healMp(amount: Int) {
    val maxMp = calcMaxMp()
    currentMp = if (currentMp + amount < maxMp) currentMp + amount else maxMp
}
