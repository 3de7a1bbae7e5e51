/*
 * Lets a fighter spend mp to restore a fixed 10 hp.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

/**
 * The ability is available from the start of the fight
 * Restores 10 hp
 */
data object ArenaSkillFirstAid : ArenaSkill(Skill.FIRST_AID, ArenaSkillType.REGULAR) {

    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean {
        // Usable only when at least 10 hp is missing, so applying it after this check cannot push
        // hp above maxHp, and when mp covers the skill's cost.
        return arenaStats.stats.maxHp - arenaStats.stats.hp >= 10 &&
            arenaStats.stats.mp >= skill.mpUsage()
    }

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.hp += 10
        arenaStats.stats.mp -= skill.mpUsage()
    }
}
