/*
 * Disconnect message with a username and doggo name, tagged DISCONNECT through WSRequest.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketDisconnectRequest(
    val username: String,
    val doggoName: String,
) : WSRequest(action = WebSocketAction.DISCONNECT)
