/*
 * Builds one closure per listed websocket action. Each closure serializes a generic message that
 * carries that action and the shared warm-up text, then sends it over the websocket client.
 */
package com.daltevik.bsc.warmer

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.warmupText

object NetworkWebSocketWarmerCalls {

    val webSocketWarmerCalls: List<() -> Unit> = listOf(
        WebSocketAction.JOIN_PARTY,
        WebSocketAction.ACCEPT_PARTY,
        WebSocketAction.JOIN_PARTY_ACK,
        WebSocketAction.CHAT,
        WebSocketAction.FLOOR_DEFINITION,
        WebSocketAction.MOVEMENT,
    ).map { webSocketAction ->
        {
            // The message is built inside the closure, so it is serialized each time the closure
            // is called.
            webSocketClient.sendMessage(
                gson.toJson(
                    WebSocketGenericMessage(
                        action = webSocketAction,
                        data = warmupText,
                    )
                )
            )
        }
    }

}
