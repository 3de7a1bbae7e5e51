/*
 * Sends a ping request every 15 seconds on a background IO coroutine for as long as the client
 * holds a socket. The first ping goes out as soon as start is called.
 */
package com.daltevik.bsc.websocket

import com.daltevik.doggo.common.api.game.websockets.models.WebSocketPingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val pingDelay = 15000L

object DoggoWebSocketPinger {

    private var job: Job? = null
    /**
     * SupervisorJob keeps the scope usable after a loop is cancelled or fails, so start can launch
     * again.
     */
    private val pingerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Synchronized so that two concurrent starts cannot each launch a loop.
     */
    @Synchronized
    fun start(id: String) {
        // Replaces any earlier loop, so only one runs and it pings with the latest id.
        job?.cancel()
        job = pingerScope.launch {
            // The check runs before each ping, so the loop ends at most one delay after
            // endWebSocket.
            while (webSocketClient.isActive()) {
                webSocketClient.sendMessage(WebSocketPingRequest(id))
                delay(pingDelay)
            }
        }
    }
}
