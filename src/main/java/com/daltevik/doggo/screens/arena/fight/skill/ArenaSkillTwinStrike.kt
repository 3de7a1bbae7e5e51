/*
 * Implements a regular arena skill that needs enough MP and no ACTIVE-type skill in the given
 * list; applyEffect pays the MP and doubles the number of attacks.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillTwinStrike : ArenaSkill(Skill.TWIN_STRIKE, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean =
        arenaStats.stats.mp >= skill.mpUsage() && arenaSkills.none { it.type == SkillType.ACTIVE }

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Doubles instead of adding one, so 1 attack becomes 2, and a count that is already 2
        // becomes 4.
        arenaStats.numAttacks *= 2
    }
}
