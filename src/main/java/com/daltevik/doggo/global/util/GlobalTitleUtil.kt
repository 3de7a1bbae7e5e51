/*
 * Tracks title progress and tower unlocks by replacing doggo with updated copies and posting top
 * notifications on the given screen. Title actions and enemy defeats both go through
 * incrementTitles. Defeats add 1 and then check tower unlocks. applyTitle toggles the active
 * title.
 */
package com.daltevik.doggo.global.util

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.battle.enemyUnlocksTower
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.common.api.game.definitions.title.EnemyDefeatedTitle
import com.daltevik.doggo.common.api.game.definitions.title.effects
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.screens.tower.display
import com.daltevik.doggo.views.StageScreen

private fun GlobalState.incrementTitles(progressTitles: List<TitleType>, stageScreen: StageScreen, increment : Int) {
    doggo = doggo.copy(titles = doggo.titles.toMutableMap().apply {
        putAll(progressTitles.associateWith { type ->
            val curTitles = this[type] ?: 0
            // Notify only when this increment crosses the completion threshold
            if(curTitles < type.completion && curTitles + increment >= type.completion) {
                stageScreen.showTopNotification(
                    "Obtained Title: ${type.display}!",
                    Image(assets.menuTextures.trophyMenuButton).apply { setScale(0.8f) })
                // Only the first stat of the title's effects is checked; an HP or MP title sets
                // maxHpMpChanged.
                if(type.effects().first in setOf(Stat.HP, Stat.MP))
                    maxHpMpChanged = true
            }
            // The count keeps growing past completion. For example, 9 with completion 10 and
            // increment 3 becomes 12 and notifies once.
            curTitles + increment
        })
    })
}

fun GlobalState.titleAction(action: TitleAction, stageScreen: StageScreen, increment : Int) =
    incrementTitles(action.types, stageScreen, increment)


fun GlobalState.enemyDefeated(type: EnemyType, difficulty: Difficulty, stageScreen: StageScreen) {
    incrementTitles(with(EnemyDefeatedTitle) { type.getTitles() }, stageScreen, 1)
    towerUnlock(type, difficulty, stageScreen)
}

private fun GlobalState.towerUnlock(
    enemyDefeated: EnemyType,
    difficulty: Difficulty,
    stageScreen: StageScreen) {
    enemyUnlocksTower.forEach { (enemyType, tower) ->
        if (enemyDefeated == enemyType && difficulty == Difficulty.IMPOSSIBLE && !doggo.towersUnlocked.contains(tower)) {
            doggo = doggo.copy(towersUnlocked = doggo.towersUnlocked + tower)
            stageScreen.showTopNotification("Unlocked ${tower.display()}!")
        }
    }
}

fun GlobalState.applyTitle(title: TitleType) {
    // Applying the already active title clears it to null; any other title replaces it.
    doggo = doggo.copy(activeTitle = if(title == doggo.activeTitle) null else title)
}
