/*
 * Lets a fighter spend mp to restore 15% of maxHp, rounded down.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

/**
 * The ability is available from the start of the fight
 * Restores 15% of the max hp
 */
data object ArenaSkillHeal : ArenaSkill(Skill.HEAL, ArenaSkillType.REGULAR) {

    private const val HEAL_PERCENTAGE = 0.15f

    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean {
        // Requires hp at or below 85% of maxHp; with maxHp 100, hp 85 passes and heals by 15 to
        // exactly 100.
        return arenaStats.stats.mp >= skill.mpUsage() && arenaStats.stats.hp <= arenaStats.stats.maxHp * (1 - HEAL_PERCENTAGE)
    }

    override fun applyEffect(arenaStats: ArenaStats) {
        // The int conversion truncates, so maxHp 90 heals 13.
        arenaStats.stats.hp += (arenaStats.stats.maxHp * HEAL_PERCENTAGE).toInt()
        arenaStats.stats.mp -= skill.mpUsage()
    }
}
