/*
 * Holds a username, doggo name and visuals in a request tagged JOIN_PARTY.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

/**
 * Because partyId defaults to null, callers may leave it out when constructing.
 */
data class WebSocketJoinPartyRequest(
    val partyId: String? = null,
    val username: String,
    val doggoName: String,
    val visuals: DoggoVisuals,
) : WSRequest(WebSocketAction.JOIN_PARTY)
