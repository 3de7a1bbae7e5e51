/*
 * Detects lobby peers that stop sending websocket PING messages. startListening stores each ping's
 * arrival time by sender id in lastPings, and addMember seeds an entry so a peer that never pings
 * still times out. The loop launched by start drops stale ids and reports them to the registered
 * listener. One instance is created and started at load.
 */
package com.daltevik.doggo.multiplayer

import com.badlogic.gdx.utils.TimeUtils
import com.github.czyzby.websocket.WebSocket
import com.daltevik.bsc.websocket.DoggoWebSocketDefaultListener
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketPingRequest
import com.daltevik.doggo.gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import com.daltevik.doggo.common.api.game.websockets.warmupText

private const val checkDelay: Long = 5_000
/**
 * With checks every 5,000 ms, a silent id is dropped between 35 and 40 seconds after its last
 * ping.
 */
private const val disconnectOnDelay: Long = 35_000

class PingHandler {
    private var started: Boolean = false
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other coroutines.
     */
    private val pingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var listener: ((String) -> Unit) = {}
    internal val lastPings: MutableMap<String, Long> = ConcurrentHashMap()

    fun registerMemberDisconnectListener(listener: ((String) -> Unit)) {
        this.listener = listener
    }

    fun addMember(id: String) {
        // The host tracks every other member; a member tracks only the host.
        if (MultiplayerLobby.isHost xor (id == MultiplayerLobby.host)) {
            lastPings[id] = TimeUtils.millis()
        }
    }

    fun clearMembers() {
        lastPings.clear()
    }

    fun start() {
        // Prevents a second socket listener and a second check loop.
        if (started) return
        started = true

        startListening()

        pingScope.launch {
            // wait one interval before the first check
            delay(checkDelay)

            while (true) {
                val time = TimeUtils.millis()
                // filter builds a separate map, so removing entries from lastPings inside forEach
                // does not disturb the iteration.
                lastPings.filter { time - it.value >= disconnectOnDelay }
                    .forEach {
                        // Timed-out ids are removed even while the client is inactive, just
                        // without notifying the listener.
                        if (webSocketClient.isActive()) {
                            listener(it.key)
                        }

                        lastPings.remove(it.key)
                    }

                delay(checkDelay)
            }
        }
    }

    fun startListening() {
        val client = webSocketClient
        val action = WebSocketAction.PING
        val remove = false
        val listener = object : DoggoWebSocketDefaultListener() {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                val message = gson.fromJson(packet ?: return false, WebSocketGenericMessage::class.java)

                // ignore warmup call
                if (message.data == warmupText) {
                    return false
                }

                if (message.action == action) {
                    if (remove) {
                        client.removeListener(this)
                    }

                    try {
                        val pingRequest = gson.fromJson(message.data, WebSocketPingRequest::class.java)!!
                        // Any ping refreshes its sender's time, including ids never passed to
                        // addMember, since nothing here checks membership.
                        lastPings[pingRequest.id] = TimeUtils.millis()
                    } catch (e: Exception) {
                        println(e.message)
                    }
                }
                return false
            }
        }

        // With a null socket no listener is attached, so no ping is ever recorded.
        client.socket?.addListener(listener)
    }
}

val pingHandler = PingHandler().apply { start() }
