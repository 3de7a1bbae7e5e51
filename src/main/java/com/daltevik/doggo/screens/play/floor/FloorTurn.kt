/*
 * Decides when the floor takes its turn: on every call, or, while a websocket client is active,
 * once per lobby member; non-host clients never take it.
 */
package com.daltevik.doggo.screens.play.floor

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.multiplayer.MultiplayerLobby

class FloorTurn {
    private var turnsPassed: Float = 0f
    private var waitForTurn: Float = Float.POSITIVE_INFINITY

    init {
        reset()
    }

    fun takeTurn(): Boolean {
        if (webSocketClient.isActive() && !MultiplayerLobby.isHost) return false
        turnsPassed += 1
        return if (turnsPassed >= waitForTurn) {
            turnsPassed -= waitForTurn
            true
        } else {
            false
        }
    }

    fun reset() {
        waitForTurn = if (webSocketClient.isActive()) {
            // With zero members this is 0, so every host call returns true.
            MultiplayerLobby.members.size.toFloat()
        } else {
            1f
        }
        turnsPassed = 0f
    }
}
