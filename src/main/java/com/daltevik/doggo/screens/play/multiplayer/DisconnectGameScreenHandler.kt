/*
 * Reacts to a party member leaving mid-game by updating the lobby, the on-screen displays and
 * chat. listen registers onDisconnect with the disconnect socket controller. A departing host ends
 * the whole session, while a departing member is removed alone and the session ends once one
 * member or fewer remain. Either way the floor turn is reset.
 */
package com.daltevik.doggo.screens.play.multiplayer

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.bsc.websocket.controller.party.DisconnectPartyWebSocketController
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState

object DisconnectGameScreenHandler {

    fun listen(state: GameScreenState) {
        DisconnectPartyWebSocketController.listen { username, doggoName ->
            onDisconnect(username, doggoName, state)
        }
    }

    fun onDisconnect(username: String, doggoName: String, state: GameScreenState) {
        val userDoggoName = toUserDoggoName(username, doggoName)
        // Display names are read before any lobby entry is removed or cleared, so the chat notice
        // can still name the user.
        if (userDoggoName == MultiplayerLobby.host) {
            MultiplayerLobby.hostDisplayName()?.also {
                state.chatUi?.hostDisconnected(it)
            }
            // Displays are removed while members is still populated, before the lobby is cleared.
            MultiplayerLobby.members.forEach {
                state.multiplayerDisplay.removeMember(it.key)
            }
            webSocketClient.endWebSocket()
            MultiplayerLobby.clear()
        } else {
            MultiplayerLobby.memberDisplayName(userDoggoName)?.also {
                state.chatUi?.memberDisconnected(it)
            }
            state.multiplayerDisplay.removeMember(userDoggoName)
            // The user is dropped from members, indices and acks alike.
            MultiplayerLobby.members.remove(userDoggoName)
            MultiplayerLobby.memberIndices.remove(userDoggoName)
            MultiplayerLobby.ackedMembers.remove(userDoggoName)
            // With one member or fewer left, the socket is ended and the lobby cleared, as in the
            // host case.
            if (MultiplayerLobby.members.size <= 1) {
                webSocketClient.endWebSocket()
                MultiplayerLobby.clear()
            }
        }
        state.floorTurn.reset()
    }
}
