/*
 * Gives the minimum level for each skill through a when with no else branch, so any new Skill
 * value must be listed here before this compiles. Three weapon skills read the currently equipped
 * damage weapon from global state and drop their requirement to 0 when the matching weapon is
 * held.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getDamageWeapon

fun Skill.levelReq(): Int =
    when (this) {
        Skill.NO_AUTO,
        Skill.NAKED_SKELETON_BUFF,
        Skill.WHEEL_BUFF,
        Skill.INJURED_SLIME_BUFF,
        Skill.WARRIOR_HUSKY_BUFF,
        Skill.BERSERKER_WOLF_BUFF,
        Skill.APOTHECARYS_SECRET_BUFF,
        Skill.PERFORMANCE_POODLE_BUFF,
        Skill.HERB_BUFF,
        Skill.WIZARD_BUFF,
        Skill.ELDERS_WISDOM_BUFF,
        Skill.LOST_GOBLIN_BUFF -> 0
        Skill.FIRST_AID -> 1
        Skill.MAGIC_BOLT -> 5
        Skill.POWER_STANCE -> 10
        Skill.WILD_SWING -> 15
        Skill.FIRE_BALL -> 12
        Skill.HEAL -> 25
        Skill.LIGHTNING_STORM -> 20
        // For example, TWIN_STRIKE needs level 0 with DUAL_BLADES_OF_DESTINY equipped and 30
        // otherwise, so a value kept from an earlier call can go stale after a weapon change.
        Skill.TWIN_STRIKE -> if (GlobalState.doggo.getDamageWeapon() == ItemType.DUAL_BLADES_OF_DESTINY) 0 else 30
        Skill.IRON_BODY -> 40
        Skill.KNOCKBACK -> if (GlobalState.doggo.getDamageWeapon() == ItemType.CESTUS_OF_KNOCKBACK) 0 else 45
        Skill.STALWART_GUARD -> 55
        Skill.MAGIC_ARROW -> 35
        Skill.WIDE_REAP -> if (GlobalState.doggo.getDamageWeapon() == ItemType.SCYTHE_OF_DEATH) 0 else 60
        Skill.ICEBERG -> 50
        Skill.EXPLOSION -> 75
    }
