/*
 * Adds experience to the doggo, carrying any overflow across as many levels as it covers, and
 * refills HP and MP on a level-up.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages

fun GlobalState.getExperience(experience: Long, notification: Boolean = true) {
    if (experience <= 0) return
    var exp = doggo.experience + experience
    var lvl = doggo.level
    // Each level's threshold is subtracted from the running total; e.g. 30 stored plus 90 gained
    // against a 100 threshold gives one level with 20 left, if the next threshold exceeds 20.
    while (levelingExp(lvl) <= exp) {
        exp -= levelingExp(lvl)
        lvl++
    }
    val leveledUp = if (lvl != doggo.level) {
        println("Got to level $lvl!")
        true
    }
    else false
    doggo = doggo.copy(
        level = lvl,
        experience = exp
    )
    // The refill uses maxima computed after the new level is stored.
    if (leveledUp) {
        currentHp = calcMaxHp()
        currentMp = calcMaxMp()
    }
    if (notification) itemGoldCoinExpMessages.add("Got $experience experience.")
}
