/*
 * Carries a named doggo and the Skill list to assign to it.
 */
package com.daltevik.doggo.common.api.game.models.pvp

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

data class PostSetSkillsRequest(
    val doggoName: String,
    val skills: List<Skill>,
)
