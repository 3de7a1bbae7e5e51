/*
 * Listens for DISCONNECT messages and reports the leaving player's username and doggo name to one
 * callback. Each listen() call first removes the listener from the previous call, so only the
 * newest callback stays registered. The listener never removes itself on a response, so it stays
 * until the next listen() replaces it.
 */
package com.daltevik.bsc.websocket.controller.party

import com.github.czyzby.websocket.WebSocket
import com.github.czyzby.websocket.WebSocketListener
import com.daltevik.bsc.websocket.DoggoWebSocketDefaultListener
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDisconnectRequest
import com.daltevik.doggo.common.api.game.websockets.warmupText

object DisconnectPartyWebSocketController {

    private var previousListener: WebSocketListener? = null

    fun listen(gotDisconnect: (username: String, doggoName: String) -> Unit) {
        // Without this removal every listen() call would add another listener and report each
        // disconnect once more.
        previousListener?.let { webSocketClient.removeListener(it) }
        val client = webSocketClient
        val removeOnResponse = false
        val newListener = object: DoggoWebSocketDefaultListener() {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                if (packet == null) return false
                val content = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                // Warmup packets are skipped before any action check.
                if (content.data == warmupText) return false
                if (content.action == WebSocketAction.DISCONNECT) {
                    if (removeOnResponse) client.removeListener(listener = this)
                    try {
                        val result = gson.fromJson(content.data, WebSocketDisconnectRequest::class.java)
                        // Decode failures and exceptions from gotDisconnect are caught below; only
                        // their message is printed.
                        gotDisconnect.invoke(result.username, result.doggoName)
                    } catch (e: Exception) {
                        println(e.message)
                    }
                }
                return false
            }
        }
        client.socket?.addListener(newListener)
        // Recorded even when the socket was null and nothing was attached, so the next listen()
        // still tries to remove it.
        this.previousListener = newListener
    }
}
