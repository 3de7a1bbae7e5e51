/*
 * Tests arena fight rules in two ways. One test calls the skill objects' canUse and applyEffect
 * directly on a hand-built ArenaStats, after setting GlobalState.doggo itself with no game
 * running. The other runs a short fight through ArenaFightScreenUI inside a started game and
 * checks damage dealt and taken.
 */
package com.daltevik.doggo.screens.arena

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.arena.fight.ArenaFightScreenUI
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillFireBall
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillFirstAid
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillHeal
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillIronBody
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillKnockback
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillPowerStance
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillTwinStrike
import com.daltevik.doggo.stubserver.newDoggo
import com.daltevik.doggo.views.StageScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ArenaFightRulesTest {
    /**
     * Max hp and max mp are both 100, so the hp and mp values read as percentages, and defense is
     * 0.
     */
    private fun stats(hp: Int = 100, mp: Int = 100, attack: Int = 10, magic: Int = 7) =
        ArenaStats(Stats(hp = hp, maxHp = 100, mp = mp, maxMp = 100, attack = attack, magic = magic, defense = 0))

    @Test
    fun skillsNeedTheirMpAndConditionsAndChangeTheTurnsStats() {
        GlobalState.doggo = newDoggo("Rex", DoggoType.HUSKY, DefaultDoggoColor[DoggoType.HUSKY])
        // 44 mp is refused even at 10 hp, 45 mp at 85 hp passes, and 86 hp is refused even with
        // full mp. So Heal needs at least 45 mp and hp no higher than 85 of 100.
        assertFalse(ArenaSkillHeal.canUse(stats(mp = 44, hp = 10), listOf()))
        assertTrue(ArenaSkillHeal.canUse(stats(mp = 45, hp = 85), listOf()))
        assertFalse(ArenaSkillHeal.canUse(stats(hp = 86), listOf()))
        // First Aid is refused at 91 hp of 100.
        assertFalse(ArenaSkillFirstAid.canUse(stats(hp = 91), listOf()))
        // Twin Strike depends on the skill list passed in: it is refused next to Magic Bolt and
        // allowed next to Knockback.
        assertFalse(ArenaSkillTwinStrike.canUse(stats(), listOf(Skill.TWIN_STRIKE, Skill.MAGIC_BOLT)))
        assertTrue(ArenaSkillTwinStrike.canUse(stats(), listOf(Skill.TWIN_STRIKE, Skill.KNOCKBACK)))

        // One ArenaStats collects all six effects in order, with Twin Strike applied twice.
        val turn = stats(hp = 50)
        listOf(ArenaSkillFirstAid, ArenaSkillPowerStance, ArenaSkillFireBall, ArenaSkillTwinStrike, ArenaSkillTwinStrike, ArenaSkillKnockback)
            .forEach { it.applyEffect(turn) }
        // hp goes from 50 to 60. mp loses 5+4+5+7+7+8 = 36 in total, so it ends at 64.
        assertEquals(60, turn.stats.hp)
        assertEquals(100 - 5 - 4 - 5 - 7 - 7 - 8, turn.stats.mp)
        assertEquals(6 + 3, turn.temporaryAttackBonus)
        assertTrue(turn.useMagicStat && turn.isMagic)
        assertEquals(4, turn.numAttacks)
        assertEquals(0.5f, turn.damageTakenMultiplier)
        ArenaSkillIronBody.applyEffect(turn)
        // Iron Body raises max hp from 100 to 175.
        assertEquals(175, turn.stats.maxHp)
    }

    @Test
    fun stalwartGuardLessensTheDamageItsBearerTakes() {
        // A started game is needed because the fight UI is built on the harness's current screen.
        val harness = GameHarness()
        try {
            harness.createPlayer("Rex")
            val opponent = PvpDoggo("odie#odie", DoggoVisuals(displayName = "Odie"),
                Stats(hp = 1000, maxHp = 1000, mp = 0, maxMp = 0, attack = 9, magic = 0, defense = 0), listOf(), 1000)
            val maxHp = harness.onGame {
                // The player is set to level 50 with only Stalwart Guard and no buffs. calcMaxHp
                // without buffs then gives the max hp that the label must show.
                GlobalState.doggo = GlobalState.doggo.copy(level = 50, arenaSkills = listOf(Skill.STALWART_GUARD))
                GlobalState.buffDurations = mapOf()
                ArenaFightScreenUI(harness.screen as StageScreen).apply {
                    show()
                    setOpponent(opponent)
                    timePassed(1f)
                    timePassed(1f)
                }
                calcMaxHp(includeBuffs = false)
            }
            // The opponent has no defense, so it lost exactly the player's attack without treats,
            // one hit out of its 1000 hp.
            assertEquals(1000 - calcAttack(includeTreats = false), opponent.stats.hp)
            // The player's hp label shows a loss of 9 - 2 = 7: the opponent's attack of 9, less
            // what Stalwart Guard takes off.
            assertTrue(harness.texts().toString(), "${maxHp - (9 - 2)}/$maxHp" in harness.texts())
        } finally {
            harness.stop()
        }
    }
}
