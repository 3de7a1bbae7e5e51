/*
 * Implements a regular arena skill that is usable whenever MP covers its cost; applyEffect pays
 * the MP, adds the fighter's magic stat to the temporary attack bonus and sets both magic flags.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillLightningStorm : ArenaSkill(Skill.LIGHTNING_STORM, ArenaSkillType.REGULAR) {
    private const val EXTRA_DAMAGE = 1
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // Adds the magic stat once, unscaled: with magic 6 the temporary bonus grows by 6.
        arenaStats.temporaryAttackBonus += arenaStats.stats.magic
        arenaStats.useMagicStat = true
        arenaStats.isMagic = true
    }
}
