/*
 * Implements a regular arena skill with the same rules and effect as Twin Strike: it needs enough
 * MP and no ACTIVE-type skill in the list, and it doubles the number of attacks.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillWideReap : ArenaSkill(Skill.WIDE_REAP, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean =
        arenaStats.stats.mp >= skill.mpUsage() && arenaSkills.none { it.type == SkillType.ACTIVE }

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Multiplies, so repeated doubling grows the count quickly, e.g. 1, then 2, then 4.
        arenaStats.numAttacks *= 2
    }
}
