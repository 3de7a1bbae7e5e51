package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats

/**
 * Applies the skill use effect
 */
sealed class ArenaSkill(
    val skill: Skill,
    val skillType: ArenaSkillType,
) {

    /**
     * Skills not listed here cannot be used in the arena. Entries are shared singletons, so
     * per-fight state must live in ArenaStats. applyEffect does not recheck mp, so callers should
     * check canUse first, or mp can go negative.
     */
    companion object {
        /**
         * The skill mappings
         * Add the skill here to use it inside the arena
         */
        val map = mapOf(
            Skill.FIRST_AID to ArenaSkillFirstAid,
            Skill.POWER_STANCE to ArenaSkillPowerStance,
            Skill.WILD_SWING to ArenaSkillWildSwing,
            Skill.HEAL to ArenaSkillHeal,
            Skill.TWIN_STRIKE to ArenaSkillTwinStrike,
            Skill.IRON_BODY to ArenaSkillIronBody,
            Skill.KNOCKBACK to ArenaSkillKnockback,
            Skill.STALWART_GUARD to ArenaSkillStalwartGuard,
            Skill.WIDE_REAP to ArenaSkillWideReap,
            Skill.MAGIC_BOLT to ArenaSkillMagicBolt,
            Skill.FIRE_BALL to ArenaSkillFireBall,
            Skill.LIGHTNING_STORM to ArenaSkillLightningStorm,
            Skill.MAGIC_ARROW to ArenaSkillMagicArrow,
            Skill.ICEBERG to ArenaSkillIceberg,
        )
    }

    /**
     * If the conditions are fulfilled and the skill can be used
     */
    abstract fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean

    /**
     * Applies the skill effect
     */
    abstract fun applyEffect(arenaStats: ArenaStats)

}
