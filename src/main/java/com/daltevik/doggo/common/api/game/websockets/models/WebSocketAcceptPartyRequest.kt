/*
 * Tags itself ACCEPT_PARTY through WSRequest and carries a host, member visuals keyed by string,
 * and an ordered string list.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

data class WebSocketAcceptPartyRequest(
    val host: String,
    val members: Map<String, DoggoVisuals>,
    val memberIndices: List<String>,
) : WSRequest(action = WebSocketAction.ACCEPT_PARTY)
