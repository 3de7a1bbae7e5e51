package com.daltevik.bsc.websocket

import com.github.czyzby.websocket.WebSocket
import com.github.czyzby.websocket.WebSocketListener
import com.github.czyzby.websocket.WebSockets
import com.daltevik.bsc.DoggoService
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.ConnectType
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WSRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.common.api.game.websockets.warmupText

// The party relay listens on the port after the server's HTTP port.
private val webSocketURL get() = java.net.URI(DoggoService.server).let { "${it.scheme.replaceFirst("http", "ws")}://${it.host}:${it.port + 1}/doggomultiplayer" }

val webSocketClient = DoggoWebSocketClient()

class DoggoWebSocketClient() {

    var socket: WebSocket? = null

    fun startWebSocket(connectType: ConnectType, onOpen: () -> Unit, onError: () -> Unit) {
        // The query carries the username, the doggo name, the auth token and the connect type
        // name, separated by semicolons.
        socket = WebSockets.newSocket(
            "$webSocketURL?" +
                    "username=${GlobalState.username};" +
                    "doggoname=${GlobalState.doggo.doggoName};" +
                    "authtoken=${GlobalState.authToken.authToken};" +
                    "connecttype=${connectType.name}"
        )

        socket?.setSendGracefully(true)

        // This logging listener stays attached for the whole life of the socket.
        socket?.addListener(DoggoWebSocketDefaultListener(true))

        // This listener removes itself on the first open or error event, so each caller callback
        // runs at most once per connection attempt.
        socket?.addListener(object : DoggoWebSocketDefaultListener(false) {
            override fun onOpen(webSocket: WebSocket): Boolean {
                socket?.removeListener(this)
                // Pinging starts only once the connection is open, and it loops for as long as
                // socket is non-null.
                DoggoWebSocketPinger.start(GlobalState.userDoggoName())
                onOpen()
                networkWarmer?.touch()
                return false
            }

            override fun onError(webSocket: WebSocket, error: Throwable): Boolean {
                socket?.removeListener(this)
                // The socket is closed and nulled before the caller's onError runs, so isActive is
                // already false inside that callback.
                endWebSocket()
                onError()
                return false
            }
        })

        println("Web Socket connecting...")
        socket?.connect()
    }

    // Does nothing when there is no socket; otherwise it serialises the request to JSON with gson.
    fun sendMessage(request: WSRequest) {
        if (socket == null) return
        val message = gson.toJson(request)
        println("Web Socket sending message: $message")
        sendMessage(message)
    }

    fun sendMessage(message: String) {
        socket?.send(message)
    }

    // Listens until a message arrives whose action is in the set. It then detaches itself before
    // calling onResponse, so it fires at most once. The returned listener lets the caller cancel
    // the wait early.
    fun waitForResponse(
        waitForActions: Set<WebSocketAction>,
        onResponse: (WebSocketGenericMessage) -> Unit
    ) : WebSocketListener {
        val listener = object : DoggoWebSocketDefaultListener(false) {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                if (packet == null) return false
                val message = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                // Warm-up messages carry no response
                if (message.data == warmupText) return false
                if (waitForActions.contains(message.action)) {
                    socket?.removeListener(this)
                    onResponse(message)
                }
                return false
            }
        }
        socket?.addListener(listener)
        return listener
    }

    // Matches a single action and parses the message's data as R. When removeOnResponse is false,
    // it fires for every matching message.
    inline fun <reified R : WSRequest> waitForResponse(
        waitForAction: WebSocketAction,
        removeOnResponse: Boolean,
        crossinline onResponse: (R, String, String) -> Unit
    ) : WebSocketListener {
        val listener = object : DoggoWebSocketDefaultListener(false) {
            override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                if (packet == null) return false
                val message = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                // Warm-up messages carry no response
                if (message.data == warmupText) return false
                if (message.action == waitForAction) {
                    if (removeOnResponse)
                        // The listener class has no removeListener, so this calls the client's
                        // method. Removal happens before parsing, so the listener is removed even
                        // when parsing fails.
                        removeListener(this)
                    // A parse failure or a missing origin username or doggo name (the !! throws)
                    // is caught and only printed, so onResponse is skipped.
                    try {
                        val output = gson.fromJson(message.data, R::class.java)
                        onResponse(
                            output,
                            message.originUsername!!,
                            message.originDoggoName!!
                        )
                    } catch (e: Exception) {
                        println(e.message)
                    }
                }
                return false
            }
        }
        socket?.addListener(listener)
        return listener
    }

    fun removeListener(listener: WebSocketListener) {
        socket?.removeListener(listener)
    }

    // True whenever a socket reference exists, even before the connection has opened.
    fun isActive(): Boolean {
        return socket != null
    }

    // Nulling the socket turns later sends and waits into no-ops and ends the pinger at its next
    // check.
    fun endWebSocket() {
        if (socket == null) return
        println("Web Socket ending...")
        socket?.close()
        socket = null
    }
}
