/*
 * Implements a regular arena skill: canUse only checks that MP covers the skill's cost, and
 * applyEffect then pays that cost and cuts incoming damage, without checking MP again.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillKnockback : ArenaSkill(Skill.KNOCKBACK, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Multiplies instead of setting, so uses stack: a multiplier of 1.0 becomes 0.5, and a
        // second use makes it 0.25.
        arenaStats.damageTakenMultiplier *= 0.5f
    }
}
