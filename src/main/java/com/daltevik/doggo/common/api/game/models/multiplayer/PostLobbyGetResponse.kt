/*
 * Carries the lobbies returned for a lobby request, in a list that may be empty.
 */
package com.daltevik.doggo.common.api.game.models.multiplayer

import com.daltevik.doggo.common.api.game.definitions.multiplayer.Lobby

data class PostLobbyGetResponse(
    val lobbies: List<Lobby>
)
