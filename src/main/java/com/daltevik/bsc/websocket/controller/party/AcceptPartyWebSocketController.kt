/*
 * Sends a party acceptance carrying the host, the members' visuals keyed by string and the
 * memberIndices list over the shared websocket client; nothing here waits for a reply.
 */
package com.daltevik.bsc.websocket.controller.party

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

object AcceptPartyWebSocketController {

    fun acceptParty(host: String, members: Map<String, DoggoVisuals>, memberIndices: List<String>) {
        webSocketClient.sendMessage(
            request = WebSocketAcceptPartyRequest(
                host = host,
                members = members,
                memberIndices = memberIndices,
            )
        )
    }
}
