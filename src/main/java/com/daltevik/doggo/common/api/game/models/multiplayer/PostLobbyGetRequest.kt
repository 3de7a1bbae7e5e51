/*
 * Request body asking for lobbies, identified only by the doggo's name.
 */
package com.daltevik.doggo.common.api.game.models.multiplayer

data class PostLobbyGetRequest(
    val doggoName: String
)
