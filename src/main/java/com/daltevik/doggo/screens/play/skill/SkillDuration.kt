/*
 * Maps each buff skill to a fixed duration; every skill not listed, including attacks and heals,
 * gets 0 from the else branch.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

fun Skill.duration(): Float =
    when (this) {
        Skill.INJURED_SLIME_BUFF,
        Skill.WARRIOR_HUSKY_BUFF,
        Skill.PERFORMANCE_POODLE_BUFF -> 120f
        Skill.BERSERKER_WOLF_BUFF,
        Skill.HERB_BUFF,
        Skill.NAKED_SKELETON_BUFF -> 240f
        Skill.ELDERS_WISDOM_BUFF,
        Skill.WIZARD_BUFF -> 300f
        Skill.LOST_GOBLIN_BUFF,
        Skill.APOTHECARYS_SECRET_BUFF -> 180f
        Skill.STALWART_GUARD,
        Skill.WHEEL_BUFF -> 600f
        Skill.IRON_BODY -> 480f
        // NO_AUTO gets 6, far shorter than the buffs, which range from 120 to 600.
        Skill.NO_AUTO -> 6f
        else -> 0f
    }
