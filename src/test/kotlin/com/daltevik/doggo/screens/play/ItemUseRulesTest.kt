/*
 * Checks item effects against stats computed for a new player. Restores add their amount and stop
 * at the maximum, a buff doubles a potion, and a treat raises attack only when treats count.
 * itemUseDisabled is checked against full, empty and mixed HP and MP. All cases share one onGame
 * block, so each sets currentHp or currentMp before reading it.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.item.use.applyItemEffect
import com.daltevik.doggo.screens.play.ui.item.use.itemUseDisabled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ItemUseRulesTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun itemsHealTheirAmountUpToTheMaxBuffsApplyAndFullStatsDisableUse() {
        harness.createPlayer("Rex")
        harness.onGame {
            val maxHp = calcMaxHp()
            val maxMp = calcMaxMp()
            // Sets HP, applies the item and reads HP back.
            fun hpAfter(type: ItemType, hp: Int): Int {
                GlobalState.currentHp = hp
                applyItemEffect(type)
                return GlobalState.currentHp
            }
            // HP_POTION_LOW restores 10, so maxHp - 15 becomes maxHp - 5, and the next line shows
            // maxHp - 5 stopping at maxHp.
            assertEquals(maxHp - 5, hpAfter(ItemType.HP_POTION_LOW, maxHp - 15))
            assertEquals(maxHp, hpAfter(ItemType.HP_POTION_LOW, maxHp - 5))
            // From 1 HP the half potion ends at 2 + maxHp / 2, so with maxHp 100 it reaches 52.
            assertEquals(2 + maxHp / 2, hpAfter(ItemType.HP_POTION_50, 1))

            fun mpAfter(type: ItemType): Int {
                GlobalState.currentMp = 0
                applyItemEffect(type)
                return GlobalState.currentMp
            }
            assertEquals(1 + maxMp / 4, mpAfter(ItemType.MP_POTION_25))
            assertEquals(1 + maxMp / 4, mpAfter(ItemType.STARNIGHT_BERRY))
            assertEquals(minOf(maxMp, 10), mpAfter(ItemType.BASS))
            // MP is reset here because hpAfter only sets HP, and LAVA_KRAKEN restores three
            // quarters of both.
            GlobalState.currentMp = 0
            assertEquals(2 + maxHp * 3 / 4, hpAfter(ItemType.LAVA_KRAKEN, 1))
            assertEquals(1 + maxMp * 3 / 4, GlobalState.currentMp)

            GlobalState.currentHp = maxHp
            assertTrue(itemUseDisabled(ItemType.HP_POTION_LOW))
            GlobalState.currentMp = maxMp
            assertTrue(itemUseDisabled(ItemType.MP_POTION_LOW))
            // LAVA_KRAKEN is refused while HP and MP are both full, and emptying MP allows it
            // again.
            assertTrue(itemUseDisabled(ItemType.LAVA_KRAKEN))
            GlobalState.currentMp = 0
            assertFalse(itemUseDisabled(ItemType.LAVA_KRAKEN))
            GlobalState.currentHp = 0
            assertTrue(itemUseDisabled(ItemType.HP_POTION_LOW))
            assertTrue(itemUseDisabled(ItemType.LAVA_KRAKEN))
            assertFalse(itemUseDisabled(ItemType.MP_POTION_LOW))
            assertTrue(itemUseDisabled(ItemType.SLIME_GEL))

            // With APOTHECARYS_SECRET_BUFF active, the same potion restores 20 instead of 10.
            GlobalState.buffDurations = mapOf((null to Skill.APOTHECARYS_SECRET_BUFF) to 60f)
            assertEquals(maxHp - 20, hpAfter(ItemType.HP_POTION_LOW, maxHp - 40))

            val attack = calcAttack()
            applyItemEffect(ItemType.ATTACK_BUFF_POTION_10MIN_5)
            assertEquals(attack + 5, calcAttack())
            assertEquals(attack, calcAttack(includeTreats = false))

            assertFalse(itemUseDisabled(ItemType.EXPERIENCE_POTION))
            // EXPERIENCE_POTION leaves HP alone and is refused once it has been used.
            assertEquals(maxHp - 40, hpAfter(ItemType.EXPERIENCE_POTION, maxHp - 40))
            assertTrue(itemUseDisabled(ItemType.EXPERIENCE_POTION))
        }
    }
}
