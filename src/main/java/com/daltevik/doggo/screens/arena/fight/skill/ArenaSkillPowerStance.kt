/*
 * Implements a regular arena skill that needs enough MP and no ACTIVE-type skill in the given
 * list; applyEffect pays the MP and raises the temporary attack bonus by a share of the current
 * attack.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.damageModifier
import com.daltevik.doggo.screens.play.skill.mpUsage
import kotlin.math.max

data object ArenaSkillPowerStance : ArenaSkill(Skill.POWER_STANCE, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean =
        arenaStats.stats.mp >= skill.mpUsage() && arenaSkills.none { it.type == SkillType.ACTIVE }

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Scales attack plus any bonus already added, so bonuses applied earlier make this one
        // bigger; max keeps the gain at least 1, e.g. attack 3 with a modifier of 0.2 gives 0.6,
        // which toInt cuts to 0 and max lifts to 1.
        arenaStats.temporaryAttackBonus += max(1, ((arenaStats.stats.attack + arenaStats.temporaryAttackBonus) * skill.damageModifier()).toInt())
    }
}
