/*
 * Carries only an id, tagged with the PING action.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketPingRequest(
    val id: String
) : WSRequest(WebSocketAction.PING)
