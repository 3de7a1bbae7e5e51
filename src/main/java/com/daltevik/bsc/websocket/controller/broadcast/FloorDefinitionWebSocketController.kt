/*
 * Sends a floor definition with its difficulty, index and new-tower flag over the websocket, and
 * listens for FLOOR_DEFINITION messages, decoding them into the same request type. Unlike the chat
 * and disconnect controllers it keeps no state: listenFloor returns its listener so the caller
 * owns removing it. With removeListener true, the listener instead removes itself on the first
 * floor message.
 */
package com.daltevik.bsc.websocket.controller.broadcast

import com.github.czyzby.websocket.WebSocket
import com.github.czyzby.websocket.WebSocketListener
import com.daltevik.bsc.websocket.DoggoWebSocketDefaultListener
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketFloorDefinitionRequest
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.toWebSocketDefinition
import com.daltevik.doggo.common.api.game.websockets.warmupText

object FloorDefinitionWebSocketController {

    fun send(floor: Floor, difficulty: Difficulty, floorIndex: Int, newTower: Boolean) {
        webSocketClient.sendMessage(
            request = WebSocketFloorDefinitionRequest(
                definition = floor.toWebSocketDefinition(),
                difficulty = difficulty,
                floorIndex = floorIndex,
                newTower = newTower,
            )
        )
    }

    fun listenFloor(
        removeListener: Boolean,
        onFloor: (WebSocketFloorDefinitionRequest) -> Unit
    ): WebSocketListener {
        val client = webSocketClient
        val listener = object: DoggoWebSocketDefaultListener() {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                if (packet == null) return false
                val content = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                // Warmup packets are ignored and never trigger one-shot removal.
                if (content.data == warmupText) return false
                if (content.action == WebSocketAction.FLOOR_DEFINITION) {
                    // Removal runs before decoding, so a one-shot listener is gone even if parsing
                    // or onFloor fails.
                    if (removeListener) client.removeListener(listener = this)
                    try {
                        val result = gson.fromJson(content.data, WebSocketFloorDefinitionRequest::class.java)
                        onFloor.invoke(result)
                    } catch (e: Exception) {
                        // Exceptions from decoding or from onFloor are swallowed here; only the
                        // message is printed.
                        println(e.message)
                    }
                }
                return false
            }
        }
        // If the socket is null nothing is attached, yet the listener is still returned.
        client.socket?.addListener(listener)
        return listener
    }
}
