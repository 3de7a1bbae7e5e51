/*
 * Routes party-disconnect notices from the websocket controller into lobby cleanup for the tower
 * screen. registerFunctions stores the screen's reset and disconnect callbacks and its chat panel
 * in shared singleton state, so it should run before listen hands onDisconnect to the controller;
 * until then the empty defaults run. A departing host ends the socket and clears the whole lobby.
 * A departing member is only removed from the lobby collections.
 */
package com.daltevik.doggo.screens.tower.multiplayer.controller

import com.daltevik.bsc.websocket.controller.party.DisconnectPartyWebSocketController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.views.actor.compound.ChatUI

object DisconnectTowerScreenListener {
    /**
     * Empty-lambda defaults mean a disconnect that arrives before registerFunctions does no screen
     * work.
     */
    private var reset = {}
    private var disconnect = {}
    private var chat: ChatUI? = null

    fun registerFunctions(
        reset: () -> Unit,
        disconnect: () -> Unit,
        chat: ChatUI?,
    ) {
        this.reset = reset
        this.disconnect = disconnect
        this.chat = chat
    }

    fun listen() {
        DisconnectPartyWebSocketController.listen { username, doggoName ->
            onDisconnect(username, doggoName)
        }
    }

    fun onDisconnect(username: String, doggoName: String) {
        val userDoggoName = toUserDoggoName(username, doggoName)
        // Losing the host ends the party, so the display name is looked up before
        // MultiplayerLobby.clear() runs, and reset() runs last.
        if (userDoggoName == MultiplayerLobby.host) {
            val name = MultiplayerLobby.hostDisplayName()
            if (name != null) {
                chat?.hostDisconnected(name)
            }
            webSocketClient.endWebSocket()
            MultiplayerLobby.clear()
            reset()
        } else {
            val name = MultiplayerLobby.memberDisplayName(userDoggoName)
            if (name != null) {
                chat?.memberDisconnected(name)
            }
            // The member is dropped from all three lobby collections before disconnect() runs, so
            // the callback sees the lobby without them.
            MultiplayerLobby.members.remove(userDoggoName)
            MultiplayerLobby.memberIndices.remove(userDoggoName)
            MultiplayerLobby.ackedMembers.remove(userDoggoName)
            disconnect()
        }
    }
}
