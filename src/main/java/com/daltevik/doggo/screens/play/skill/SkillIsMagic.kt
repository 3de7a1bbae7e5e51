/*
 * Marks six skills as magic by membership in a fixed set; every other skill is not magic.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

private val magicSkills = setOf(
    Skill.MAGIC_BOLT,
    Skill.FIRE_BALL,
    Skill.LIGHTNING_STORM,
    Skill.MAGIC_ARROW,
    Skill.ICEBERG,
    Skill.EXPLOSION
)

fun Skill.isMagic(): Boolean = magicSkills.contains(this)
