/*
 * Supplies per-skill stat adjustments. The player and enemy damage modifiers and the damage
 * negation value default to 0, while the HP modifier defaults to 1.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

import kotlin.random.Random

fun Skill.damageModifier(): Float =
    when (this) {
        Skill.POWER_STANCE -> 0.6f
        // Rolled fresh on each call, giving 3 about 35% of the time and 0 otherwise, so two calls
        // for the same swing can return different values.
        Skill.WILD_SWING -> if (Random.nextFloat() < 0.35f) 3f else 0f
        Skill.INJURED_SLIME_BUFF -> 0.15f
        Skill.LOST_GOBLIN_BUFF -> 0.2f
        Skill.WARRIOR_HUSKY_BUFF,
        Skill.WHEEL_BUFF,
        Skill.NAKED_SKELETON_BUFF -> 0.25f
        Skill.HERB_BUFF -> 0.35f
        Skill.WIZARD_BUFF -> 0.4f
        Skill.BERSERKER_WOLF_BUFF -> 1f
        else -> 0f
    }

fun Skill.enemyDamageModifier(): Float =
    when (this) {
        Skill.BERSERKER_WOLF_BUFF -> 1f
        // This is negative, the only modifier here that falls below its default.
        Skill.PERFORMANCE_POODLE_BUFF -> -0.25f
        else -> 0f
    }

fun Skill.hpModifier(): Float =
    when (this) {
        Skill.ELDERS_WISDOM_BUFF -> 1.3f
        Skill.IRON_BODY -> 1.75f
        else -> 1f
    }

fun Skill.damageNegationModifier(): Float =
    when (this) {
        Skill.STALWART_GUARD -> 0.25f
        else -> 0f
    }
