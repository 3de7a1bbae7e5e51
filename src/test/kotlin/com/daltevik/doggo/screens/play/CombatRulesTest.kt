/*
 * Checks damage and experience rules on a live game: an enemy's hit points after physical and
 * magic hits, its removal and title change on defeat, level-ups from experience, and the player's
 * damage through buffs, defense and guard down to death. Values are set and read on the game
 * thread through onGame, while results that follow later, the defeat's experience and the death
 * menu, are waited for.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.calcDefense
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getExperience
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CombatRulesTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    /**
     * Creates the player, enters the tower and returns the live state of the game screen.
     */
    private fun enter(): GameScreenState {
        harness.createPlayer("Rex")
        harness.enterTower()
        return (harness.screen as GameScreen).state
    }

    @Test
    fun enemiesTakeAttackLessDefenseAndTheirDefeatGivesExperienceThatLevelsUp() {
        val s = enter()
        harness.onGame {
            val room = s.currentFloor.rooms.values.first { it.enemies.isNotEmpty() }
            val enemy = room.enemies.first()
            // defense applies to physical hits and magic to magic hits in the numbers below.
            enemy.stats.apply { maxHp = 50; hp = 50; defense = 5; magic = 3 }
            // 12 − 5 = 7 damage: 50 → 43.
            enemy.takeDamage(12, s)
            assertEquals(43, enemy.stats.hp)
            // 12 − 3 = 9 damage: 43 → 34.
            enemy.takeDamage(12, s, isMagic = true)
            assertEquals(34, enemy.stats.hp)
            // 2 − 5 is negative, yet 1 point is still lost: 34 → 33.
            enemy.takeDamage(2, s)
            assertEquals(33, enemy.stats.hp)
            val titles = GlobalState.doggo.titles
            // An overkill stops at 0, removes the enemy from its room and changes the doggo's
            // titles.
            enemy.takeDamage(100, s)
            assertEquals(0, enemy.stats.hp)
            assertTrue(enemy !in room.enemies)
            val afterKill = GlobalState.doggo.titles
            assertNotEquals(titles, afterKill)
            // Hitting the dead enemy again does not count a second defeat.
            enemy.takeDamage(100, s)
            assertEquals(afterKill, GlobalState.doggo.titles)
        }
        // The defeat's experience arrives later, so it is polled.
        harness.waitUntil("the defeat's experience") { GlobalState.doggo.experience > 0 || GlobalState.doggo.level > 1 }

        harness.onGame {
            GlobalState.doggo = GlobalState.doggo.copy(level = 1, experience = 0)
            GlobalState.currentHp = 1
            GlobalState.currentMp = 0
            // levelingExp(1) takes level 1 to 2 and levelingExp(2) takes 2 to 3, leaving 5 at
            // level 3; the level-ups refill HP and MP to their maximums.
            GlobalState.getExperience(levelingExp(1) + levelingExp(2) + 5)
            assertEquals(3 to 5L, GlobalState.doggo.level to GlobalState.doggo.experience)
            assertEquals(calcMaxHp() to calcMaxMp(), GlobalState.currentHp to GlobalState.currentMp)
            GlobalState.currentHp = 1
            // 0 and −5 change nothing, so adding 1 gives 6, and with no level-up HP stays at 1.
            GlobalState.getExperience(0)
            GlobalState.getExperience(-5)
            GlobalState.getExperience(1)
            assertEquals(3 to 6L, GlobalState.doggo.level to GlobalState.doggo.experience)
            assertEquals(1, GlobalState.currentHp)
        }
    }

    @Test
    fun thePlayerTakesDamageThroughBuffsDefenseAndGuardAndDiesAtZero() {
        val s = enter()
        harness.onGame {
            val defense = calcDefense()
            // Leaves only the given buffs, each for 60 seconds with no source, refills HP to 500
            // and returns the damage from one hit.
            fun hit(attack: Int, vararg buffs: Skill): Int {
                GlobalState.buffDurations = buffs.associate { (null to it) to 60f }
                GlobalState.currentHp = 500
                s.player.takeDamage(attack, s)
                return 500 - GlobalState.currentHp
            }
            // A plain hit deals attack minus defense.
            assertEquals(40 - defense, hit(40))
            // The wolf buff doubles the attack before defense: 40 → 80.
            assertEquals(80 - defense, hit(40, Skill.BERSERKER_WOLF_BUFF))
            // The poodle buff cuts the attack to three quarters before defense: 40 → 30.
            assertEquals(30 - defense, hit(40, Skill.PERFORMANCE_POODLE_BUFF))
            // At least 1 damage is still taken.
            assertEquals(1, hit(1, Skill.PERFORMANCE_POODLE_BUFF))
            // The guard removes a quarter of the damage after defense, rounded down: with defense
            // 10, 30 − 7 = 23.
            assertEquals(40 - defense - (40 - defense) / 4, hit(40, Skill.STALWART_GUARD))
            GlobalState.buffDurations = mapOf()
            GlobalState.currentHp = 5
            // The first hit empties HP from 5; the second, on an empty bar, keeps it at 0.
            s.player.takeDamage(40, s)
            s.player.takeDamage(40, s)
            assertEquals(0, GlobalState.currentHp)
        }
        harness.waitUntil("the death menu") { "Leave Tower" in harness.texts() }
    }
}
