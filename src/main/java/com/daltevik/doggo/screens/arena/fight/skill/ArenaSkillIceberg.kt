package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

/**
 * The ability is available from the start of the fight
 * Increase magic damage by 3 times the magic stat
 */
data object ArenaSkillIceberg : ArenaSkill(Skill.ICEBERG, ArenaSkillType.REGULAR) {

    /**
     * A whole multiple of magic, unlike the halved bonus of FIRE_BALL. For example, magic 4 gives
     * a bonus of 12.
     */
    private const val EXTRA_DAMAGE = 3

    override fun canUse(
        arenaStats: ArenaStats,
        arenaSkills: List<Skill>,
    ): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    override fun applyEffect(
        arenaStats: ArenaStats,
    ) {
        // Use mp
        arenaStats.stats.mp -= skill.mpUsage()
        // extra damage
        val extraDamage = EXTRA_DAMAGE * arenaStats.stats.magic
        // Adds to any existing bonus, so skills used in the same turn stack.
        arenaStats.temporaryAttackBonus += extraDamage
        arenaStats.useMagicStat = true
        arenaStats.isMagic = true
    }
}
