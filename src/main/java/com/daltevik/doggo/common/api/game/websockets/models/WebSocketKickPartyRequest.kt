/*
 * Names a user and doggo in a request tagged KICK_PARTY; both fields are required non-null
 * strings.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketKickPartyRequest(
    val username: String,
    val doggoName: String,
) : WSRequest(WebSocketAction.KICK_PARTY)
