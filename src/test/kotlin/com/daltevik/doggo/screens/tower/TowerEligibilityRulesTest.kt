/*
 * Checks which towers the tower screen lets a new player start, first with nothing beaten and then
 * after boss kills are recorded through GlobalState.enemyDefeated. Eligibility is read directly
 * for every Tower, and the Single Player button's state is read while turning through the towers
 * with the arrows.
 */
package com.daltevik.doggo.screens.tower

import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.enemyDefeated
import com.daltevik.doggo.views.StageScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TowerEligibilityRulesTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    /**
     * first throws if no TextButton shows the text.
     */
    private fun button(text: String) = harness.actors().first { it is TextButton && it.text.toString() == text } as TextButton

    private fun turn(arrow: String) {
        // Presses only once the arrow is enabled.
        harness.waitUntil("the arrow $arrow") { !button(arrow).isDisabled }
        harness.press(arrow)
    }

    @Test
    fun onlyTowersUnlockedByTheLastBossOnImpossibleCanBeSelected() {
        harness.createPlayer("Rex")
        assertEquals(listOf(Tower.STONE), Tower.entries.filter { harness.onGame { eligible(it) } })
        assertTrue(!button("Single Player").isDisabled)
        turn(">")
        assertTrue(button("Single Player").isDisabled)
        // The locked tower shows its own not-eligible text.
        assertTrue(Tower.STEEL.notEligibleText() in harness.texts())

        harness.onGame {
            val screen = harness.screen as StageScreen
            // The three kills are recorded against the current screen; after them, Obsidian joins
            // Stone as eligible.
            GlobalState.enemyDefeated(EnemyType.GOLEM, Difficulty.HARD, screen)
            GlobalState.enemyDefeated(EnemyType.RED_GOLEM, Difficulty.IMPOSSIBLE, screen)
            GlobalState.enemyDefeated(EnemyType.DRAGON, Difficulty.IMPOSSIBLE, screen)
        }
        assertEquals(listOf(Tower.STONE, Tower.OBSIDIAN), Tower.entries.filter { harness.onGame { eligible(it) } })
        // A GOLEM kill on IMPOSSIBLE is added next.
        harness.onGame { GlobalState.enemyDefeated(EnemyType.GOLEM, Difficulty.IMPOSSIBLE, harness.screen as StageScreen) }
        // Turning back and forth shows the second tower again after the new kill; the second and
        // third towers are then startable and the fourth is not.
        turn("<")
        turn(">")
        assertTrue(!button("Single Player").isDisabled)
        turn(">")
        assertTrue(!button("Single Player").isDisabled)
        turn(">")
        assertTrue(button("Single Player").isDisabled)
    }
}
