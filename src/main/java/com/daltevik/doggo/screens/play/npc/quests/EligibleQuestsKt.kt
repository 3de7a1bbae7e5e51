/*
 * Chooses which quests a tower's NPC offers, from the player's progress in GlobalState.doggo and
 * the quests that assets defines for that tower.
 */
@file:JvmName("EligibleQuestsKt")

package com.daltevik.doggo.screens.play.npc.quests

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState

fun eligibleQuests(tower: Tower): Pair<List<Quest>, Boolean> {
    val inProgressQuests = GlobalState.doggo.questInProgress.keys.filter { assets.quests[tower]?.keys?.contains(it) ?: false }
    // In-progress quests of this tower take precedence over new ones, and the true flag marks that
    // the list holds them.
    if (inProgressQuests.isNotEmpty()) {
        return Pair(inProgressQuests, true)
    }
    val availableQuests = (assets.quests[tower]?.keys ?: emptySet())
        .filter { it.isRecurring || !GlobalState.doggo.questCompleted.contains(it) }
        .filter { it.dependencies().all { dependency -> GlobalState.doggo.questCompleted.contains(dependency) } }

    return Pair(availableQuests, false)
}
