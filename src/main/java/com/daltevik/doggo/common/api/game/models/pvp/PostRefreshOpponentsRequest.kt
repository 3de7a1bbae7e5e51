/*
 * Asks for fresh opponents for a named doggo, with a flag saying whether coin is paid.
 */
package com.daltevik.doggo.common.api.game.models.pvp

data class PostRefreshOpponentsRequest(
    val doggoName: String,
    val payCoin: Boolean,
)
