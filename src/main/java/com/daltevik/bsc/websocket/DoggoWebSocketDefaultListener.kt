/*
 * Provides a base listener in which every callback returns false, the library's "not handled"
 * result, so the other listeners on the same socket still receive each event. When printCalls is
 * true, each event is also printed to standard output. Subclasses override only the events they
 * act on and keep this default for the rest.
 */
package com.daltevik.bsc.websocket

import com.github.czyzby.websocket.WebSocket
import com.github.czyzby.websocket.WebSocketListener
import com.github.czyzby.websocket.data.WebSocketCloseCode

open class DoggoWebSocketDefaultListener(private val printCalls: Boolean = false) :
    WebSocketListener {

    override fun onOpen(webSocket: WebSocket): Boolean {
        if (printCalls) println("Web Socket onOpen called")
        return false
    }

    override fun onClose(webSocket: WebSocket, closeCode: WebSocketCloseCode, reason: String?): Boolean {
        if (printCalls) println("Web Socket onClose called with closeCode:$closeCode reason:$reason")
        return false
    }

    override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
        if (printCalls) println("Web Socket onMessage(String) called with packet:$packet")
        return false
    }

    override fun onMessage(webSocket: WebSocket, packet: ByteArray): Boolean {
        if (printCalls) println("Web Socket onMessage(ByteArray) called with packet$packet")
        return false
    }

    override fun onError(webSocket: WebSocket, error: Throwable): Boolean {
        if (printCalls) println("Web Socket onError called with error:$error")
        return false
    }
}
