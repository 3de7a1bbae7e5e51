package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.hpModifier
import com.daltevik.doggo.screens.play.skill.mpUsage

/**
 * The ability is available for the fight start
 * Increase hp
 */
data object ArenaSkillIronBody : ArenaSkill(Skill.IRON_BODY, ArenaSkillType.FIGHT_START) {

    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean {
        // Only mp is checked; the skill can be used whatever the current hp is.
        return arenaStats.stats.mp >= skill.mpUsage()
    }

    override fun applyEffect(
        arenaStats: ArenaStats,
    ) {
        // increase the hp amount
        arenaStats.stats.maxHp = (arenaStats.stats.maxHp * skill.hpModifier()).toInt()
        // use mp
        arenaStats.stats.mp -= skill.mpUsage()
    }

}
