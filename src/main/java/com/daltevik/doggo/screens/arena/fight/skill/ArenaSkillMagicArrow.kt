/*
 * Implements a regular arena skill that is usable whenever MP covers its cost; applyEffect pays
 * the MP, adds a multiple of the magic stat to the temporary attack bonus and sets both magic
 * flags.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillMagicArrow : ArenaSkill(Skill.MAGIC_ARROW, ArenaSkillType.REGULAR) {
    private const val EXTRA_DAMAGE = 2
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        // With magic 5 and EXTRA_DAMAGE 2 the bonus grows by 10, twice what a single magic-stat
        // bonus would give.
        arenaStats.temporaryAttackBonus += arenaStats.stats.magic * EXTRA_DAMAGE
        arenaStats.useMagicStat = true
        arenaStats.isMagic = true
    }
}
