/*
 * Sends a party decline for the given username and doggo name over the shared websocket client;
 * nothing here listens for a response.
 */
package com.daltevik.bsc.websocket.controller.party

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDeclinePartyRequest

object DeclinePartyWebSocketController {

    fun declineParty(username: String, doggoName: String) {
        webSocketClient.sendMessage(
            request = WebSocketDeclinePartyRequest(
                username = username,
                doggoName = doggoName
            )
        )
    }
}
