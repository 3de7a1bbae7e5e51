/*
 * Sends the parameterless close-party request over the shared websocket client, without awaiting
 * any reply.
 */
package com.daltevik.bsc.websocket.controller.party

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketClosePartyRequest

object ClosePartyWebSocketController {

    fun closeParty() {
        webSocketClient.sendMessage(
            request = WebSocketClosePartyRequest,
        )
    }
}
