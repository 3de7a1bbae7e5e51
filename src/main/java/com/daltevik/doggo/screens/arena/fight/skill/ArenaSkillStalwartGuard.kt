/*
 * Implements a FIGHT_START arena skill whose canUse checks only MP; applyEffect raises the
 * fighter's damage negation by the skill's modifier and pays the MP.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.damageNegationModifier
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillStalwartGuard : ArenaSkill(Skill.STALWART_GUARD, ArenaSkillType.FIGHT_START) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    override fun applyEffect(arenaStats: ArenaStats) {
        // Writes to damageNegation on stats itself, not to one of the temporary ArenaStats fields
        // that the regular skills use.
        arenaStats.stats.damageNegation += skill.damageNegationModifier()
        arenaStats.stats.mp -= skill.mpUsage()
    }
}
