/*
 * Leaderboard query in which doggoName is optional and defaults to null.
 */
package com.daltevik.doggo.common.api.game.models.pvp

data class PostGetLeaderboardsRequest(
    val doggoName: String? = null,
)
