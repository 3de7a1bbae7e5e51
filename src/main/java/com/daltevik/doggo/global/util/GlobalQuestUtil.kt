/*
 * Tracks enemy-kill quests as a map from each Quest in progress to kill counts per EnemyType.
 * startQuest adds zero counts, progressQuest raises counts on each kill and sends notifications,
 * questProgressCompleted compares the counts with quest.required, and completeQuest moves the
 * quest to completed and pays out gold, experience and an optional item. completeQuestHasRoom lets
 * callers check inventory space before completing.
 */
package com.daltevik.doggo.global.util

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.character.enemy.displayName
import com.daltevik.doggo.screens.play.ui.npc.quest.questNotification
import com.daltevik.doggo.screens.play.ui.title.toTitleTexture
import com.daltevik.doggo.views.StageScreen

fun GlobalState.startQuest(quest: Quest) {
    // Starting a quest that is already in progress puts its counts back to zero, because the pair
    // replaces the existing key.
    doggo = doggo.copy(questInProgress = doggo.questInProgress + Pair(quest, quest.required.mapValues { 0 }))
}

fun GlobalState.progressQuest(enemyType: EnemyType, stageScreen: StageScreen) {
    doggo = doggo.copy(
        questInProgress = doggo.questInProgress.mapValues {
            val newProgress = it.value.mapValues { valueMap ->
                val newValue = if (valueMap.key == enemyType) {
                    val required = it.key.required[valueMap.key]
                    // Counts stop at the required number, so extra kills change nothing. With 3
                    // required, the kill that raises the count from 2 to 3 also shows the
                    // completion banner.
                    if (required != null && required > valueMap.value) {
                        val new = valueMap.value + 1

                        questNotification.add(Triple(valueMap.key, new, required))
                        if (valueMap.value == required - 1) {
                            stageScreen.showTopNotification(
                                "Quest Completed: ${required}/$required ${valueMap.key.displayName()} Defeated!",
                                Image(valueMap.key.toTitleTexture()))
                        }
                        new
                    }
                    else valueMap.value
                } else valueMap.value
                newValue

            }
            newProgress
        }
    )
}

fun GlobalState.questProgressCompleted(quest: Quest, outNotifications: MutableList<Triple<EnemyType, Int, Int>>? = null): Boolean {
    return doggo.questInProgress[quest]?.all {
        // A progress key with no required entry is compared against Integer.MAX_VALUE, so it never
        // counts as met. A quest that is not in progress returns false.
        val required = quest.required[it.key] ?: Integer.MAX_VALUE
        // all stops at the first unmet entry, so outNotifications only gets entries up to that
        // point.
        outNotifications?.add(Triple(it.key, it.value, required))
        required <= it.value
    } ?: false
}

fun GlobalState.completeQuestHasRoom(quest: Quest): Boolean {
    val itemReward = quest.reward.item
    return if (itemReward == null) true else hasSpace(itemReward.first, itemReward.second)
}

/**
 * equipmentId becomes the id of any equipment or pet reward built by addItem.
 */
fun GlobalState.completeQuest(quest: Quest, equipmentId: String?){
    doggo = doggo.copy(
        questInProgress = doggo.questInProgress - quest,
        questCompleted = doggo.questCompleted + quest
    )

    val reward = quest.reward
    changeGold(reward.gold)
    getExperience(reward.experience)
    reward.item?.let {
        addItem(it.first, equipmentId, it.second)
    }
}
