/*
 * Records and checks daily quests per doggo and tower. saveDailyQuest writes today's day key into
 * the doggo's entry and persists the file. canDoDailyQuest allows a tower only while its stored
 * key differs from today's.
 */
@file:JvmName("LocalDailyQuestsKt")

package com.daltevik.doggo.local

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import org.joda.time.LocalDate

// Day key made of the year and the day of the year.
private fun today() = LocalDate().let {
    "${it.year} ${it.dayOfYear}"
}

fun LocalFile.saveDailyQuest(tower: Tower) {
    val who = GlobalState.userDoggoName()
    // A doggo with no entry yet starts from a fresh LocalDailyQuests, so the first save creates
    // it.
    val quests: LocalDailyQuests = dailyQuests[who] ?: LocalDailyQuests()
    val newDailyQuests: LocalDailyQuests = when (tower) {
        Tower.STONE -> quests.copy(stone = today())
        Tower.STEEL -> quests.copy(steel = today())
        Tower.OBSIDIAN -> quests.copy(obsidian = today())
        Tower.EBONFIRE -> quests.copy(ebonfire = today())
    }
    dailyQuests[who] = newDailyQuests
    persist()
}

fun LocalFile.canDoDailyQuest(tower: Tower): Boolean {
    val who = GlobalState.userDoggoName()
    val quests: LocalDailyQuests = dailyQuests[who] ?: LocalDailyQuests()
    // Keys are compared exactly, so each tower opens again once the local calendar day changes.
    val checker = when (tower) {
        Tower.STONE -> quests.stone != today()
        Tower.STEEL -> quests.steel != today()
        Tower.OBSIDIAN -> quests.obsidian != today()
        Tower.EBONFIRE -> quests.ebonfire != today()
    }
    return checker
}
