/*
 * Gives the MP cost of each skill through a when with no else branch, so any new Skill value must
 * be listed here too. Buffs and NO_AUTO cost nothing, and fixed costs run from 2 for MAGIC_BOLT to
 * 500 for EXPLOSION.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getDamageWeapon

fun Skill.mpUsage(): Int =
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
        // The same three weapons that waive the level requirement also make their skill free,
        // checked on each call; for example, KNOCKBACK costs 8, or 0 with CESTUS_OF_KNOCKBACK.
        Skill.TWIN_STRIKE -> if (GlobalState.doggo.getDamageWeapon() == ItemType.DUAL_BLADES_OF_DESTINY) 0 else 7
        Skill.KNOCKBACK -> if (GlobalState.doggo.getDamageWeapon() == ItemType.CESTUS_OF_KNOCKBACK) 0 else 8
        Skill.WIDE_REAP -> if (GlobalState.doggo.getDamageWeapon() == ItemType.SCYTHE_OF_DEATH) 0 else 10
        Skill.POWER_STANCE -> 4
        Skill.WILD_SWING -> 6
        // FIRST_AID and FIRE_BALL share a cost of 5.
        Skill.FIRST_AID,
        Skill.FIRE_BALL -> 5
        Skill.MAGIC_BOLT -> 2
        Skill.HEAL -> 45
        Skill.LIGHTNING_STORM -> 10
        Skill.IRON_BODY -> 75
        Skill.STALWART_GUARD -> 100
        Skill.MAGIC_ARROW -> 12
        Skill.ICEBERG -> 17
        Skill.EXPLOSION -> 500
    }
