/*
 * Returns the list of PvpDoggo opponents together with one Int rank.
 */
package com.daltevik.doggo.common.api.game.models.pvp

data class PostRefreshOpponentsResponse(
    val opponents: List<PvpDoggo>,
    val rank: Int,
)
