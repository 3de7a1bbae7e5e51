/*
 * Keeps per-skill description text for the main game and for the arena.
 */
package com.daltevik.doggo.definition.copy

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

data class SkillDescriptions(
    val main: Map<Skill, String>,
    val arena: Map<Skill, String>,
) {
    fun game(skill: Skill): String = main[skill] ?: "no skill description"
    /**
     * Falls back to game(skill), so a skill in neither map gets the fixed placeholder text.
     */
    fun arena(skill: Skill): String = arena[skill] ?: game(skill)
}
