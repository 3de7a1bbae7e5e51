/*
 * Leaderboard reply listing PvpDoggo entries, each carrying its own matchmaking rank.
 */
package com.daltevik.doggo.common.api.game.models.pvp

data class PostGetLeaderboardsResponse(
    val rankings: List<PvpDoggo>,
)
