package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

/**
 * The ability is available from the start of the fight
 * Increase the magic damage
 */
data object ArenaSkillFireBall : ArenaSkill(Skill.FIRE_BALL, ArenaSkillType.REGULAR) {

    /**
     * The bonus is half the magic stat, truncated. For example, magic 7 gives 3.5, which becomes
     * 3.
     */
    private const val EXTRA_DAMAGE = 0.5f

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
        val extraDamage = (EXTRA_DAMAGE * arenaStats.stats.magic).toInt()
        // Adds to any bonus already set instead of replacing it.
        arenaStats.temporaryAttackBonus += extraDamage
        // Sets both flags, so the attack uses the magic stat and also counts as magic.
        arenaStats.useMagicStat = true
        arenaStats.isMagic = true
    }
}
