/*
 * Sends chat lines over the shared websocket client and passes incoming CHAT messages to callbacks
 * registered per ChatWebSocketListenerType. chat() sends the request and also hands the sender's
 * own formatted line straight to every registered callback. listen() keeps at most one socket
 * listener and one callback for each type, replacing any earlier pair on each call, so CHAT and
 * BUBBLE can listen side by side.
 */
package com.daltevik.bsc.websocket.controller.broadcast

import com.github.czyzby.websocket.WebSocket
import com.github.czyzby.websocket.WebSocketListener
import com.daltevik.bsc.websocket.DoggoWebSocketDefaultListener
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketChatRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.common.api.game.websockets.warmupText

object ChatWebSocketController {

    /**
     * Both maps share the same keys; an entry here is the listener to detach when listen() is
     * called again for that type.
     */
    private val previousListeners = mutableMapOf<ChatWebSocketListenerType, WebSocketListener>()
    private val callbacks = mutableMapOf<ChatWebSocketListenerType, (String, String, String) -> Unit>()

    fun chat(message: String) {
        webSocketClient.sendMessage(
            request = WebSocketChatRequest(
                name = GlobalState.doggo.displayName,
                message = message,
            )
        )
        // Callbacks get the line formatted as name, colon, message (display name "Rex" and "hi"
        // give "Rex: hi"), then the local username and doggo name.
        callbacks.values.forEach { it.invoke("${GlobalState.doggo.displayName}: $message", GlobalState.username, GlobalState.doggo.doggoName) }
    }

    fun listen(
        type: ChatWebSocketListenerType,
        gotMessage: (String, String, String) -> Unit
    ) {
        // Detaching the old listener first stops repeated listen() calls for one type from
        // stacking duplicate deliveries.
        previousListeners[type]?.let {
            webSocketClient.removeListener(it)
        }
        callbacks[type] = gotMessage
        val client = webSocketClient
        val removeOnResponse = false
        val newListener = object: DoggoWebSocketDefaultListener() {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                if (packet == null) return false
                val content = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                // Warmup packets carry no chat payload and are skipped.
                if (content.data == warmupText) return false
                if (content.action == WebSocketAction.CHAT) {
                    if (removeOnResponse) client.removeListener(listener = this)
                    try {
                        val result = gson.fromJson(content.data, WebSocketChatRequest::class.java)
                        // A missing origin username or doggo name throws here; that, a parse
                        // failure or a callback exception is caught below and only its message
                        // printed.
                        gotMessage.invoke("${result.name}: ${result.message}", content.originUsername!!, content.originDoggoName!!)
                    } catch (e: Exception) {
                        println(e.message)
                    }
                }
                // Returning false for every packet leaves it to the other registered listeners,
                // such as the floor and disconnect ones.
                return false
            }
        }
        client.socket?.addListener(newListener)
        previousListeners[type] = newListener
    }
}
