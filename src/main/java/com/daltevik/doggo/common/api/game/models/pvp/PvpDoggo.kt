/*
 * Snapshot of one PvP doggo, holding its visuals, stats, skills and an Int matchmaking rank; it is
 * the element type of both the leaderboard rankings and the opponent lists.
 */
package com.daltevik.doggo.common.api.game.models.pvp

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats

data class PvpDoggo(
    val userDoggoName: String,
    val visuals: DoggoVisuals,
    val stats: Stats,
    val skills: List<Skill>,
    val matchmakingRank: Int,
)
