package com.daltevik.bsc.websocket

import com.daltevik.doggo.common.api.game.websockets.models.WebSocketPingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 15000 ms, so one ping every 15 seconds.
 */
private const val pingDelay = 15000L

object DoggoWebSocketPinger {

    private var running = false
    private val joinerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun start(id: String) {
        // Keeps a second loop from starting while one is running.
        if (running) return
        running = true
        joinerScope.launch {
            // The check runs only between delays, so after the socket ends the loop can take up to
            // 15 s to exit.
            while (webSocketClient.isActive()) {
                webSocketClient.sendMessage(WebSocketPingRequest(id))
                delay(pingDelay)
            }
            running = false
        }
    }
}
