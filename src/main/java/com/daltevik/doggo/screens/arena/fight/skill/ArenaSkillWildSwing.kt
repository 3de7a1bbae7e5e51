/*
 * Implements a regular arena skill that needs enough MP and no ACTIVE-type skill in the given
 * list; applyEffect always pays the MP but adds its attack bonus only on a random roll.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage
import kotlin.random.Random

data object ArenaSkillWildSwing : ArenaSkill(Skill.WILD_SWING, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean =
        arenaStats.stats.mp >= skill.mpUsage() && arenaSkills.none { it.type == SkillType.ACTIVE }

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Random.nextFloat lies in [0, 1), so this branch runs about 35% of the time; on a miss
        // the MP is spent for nothing.
        if (Random.nextFloat() < 0.35f) {
            // Adds three times the current total, so the total becomes four times as large: attack
            // 10 and bonus 2 give a bonus of 2 + 36 = 38, for a total of 48.
            arenaStats.temporaryAttackBonus += (arenaStats.stats.attack + arenaStats.temporaryAttackBonus) * 3
        }
    }
}
