/*
 * Joins a multiplayer party by repeating the websocket join request on an IO coroutine until one
 * attempt succeeds. joinParty resets state, then checks once a second, starting a new attempt only
 * when the previous one has answered and six seconds have passed since the last call or failure.
 * On success the accept request's host, members and indices are copied into MultiplayerLobby and
 * the members are registered with pingHandler. Setting joined then ends the loop so onJoined runs.
 * onTry and onRetry report each attempt and each failure.
 */
package com.daltevik.doggo.screens.tower.multiplayer.controller

import com.badlogic.gdx.utils.TimeUtils
import com.daltevik.bsc.websocket.controller.party.JoinPartyWebSocketController
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.multiplayer.pingHandler
import com.daltevik.doggo.multiplayer.toVisuals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val tryJoinDelay = 6000L

class MultiplayerPartyJoiner(
    private val onJoined: () -> Unit,
    private val onRetry: () -> Unit,
    private val onTry: () -> Unit,
) {
    var partyId: String? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so joinParty can be called
     * again later.
     */
    private val joinerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var doggoVisuals = GlobalState.doggo.toVisuals()
    /**
     * Starts true so the first pass may send; it stays false while a request awaits its onFail or
     * onSuccess.
     */
    private var responded = true
    /**
     * Zero lets the first check pass at once, since millis() exceeds 0 + 6000 for any real clock.
     */
    private var lastCallTime = 0L
    private var joined = false

    private fun reset() {
        joined = false
        responded = true
        lastCallTime = 0L
        doggoVisuals = GlobalState.doggo.toVisuals()
    }

    fun joinParty(): Job {
        return joinerScope.launch {
            // Resetting inside the coroutine re-reads the doggo's visuals, so a repeated join
            // sends current state.
            reset()

            // Retries after the previous attempt answered and the join delay has passed
            while (!joined) {
                if (responded) {
                    // Example: a failure at t=10000 stores that time, so the next attempt waits
                    // until millis passes 16000, seen on the next one-second tick.
                    if (TimeUtils.millis() > lastCallTime + tryJoinDelay) {
                        responded = false
                        lastCallTime = TimeUtils.millis()
                        doJoinParty()
                    }
                }
                delay(1000)
            }

            onJoined()
        }
    }

    private fun doJoinParty() {
        onTry()
        JoinPartyWebSocketController.joinParty(
            username = GlobalState.username,
            doggoName = GlobalState.doggo.doggoName,
            visuals = doggoVisuals,
            partyId = partyId,
            onFail = {
                onRetry()
                responded = true
                lastCallTime = TimeUtils.millis()
            },
            onSuccess = { request ->
                acceptParty(request)
                joined = true
            }
        )
    }

    private fun acceptParty(acceptPartyRequest: WebSocketAcceptPartyRequest) {
        // Clearing first drops any earlier lobby's members before the server's lists are copied
        // in.
        MultiplayerLobby.clear()
        MultiplayerLobby.host = acceptPartyRequest.host
        MultiplayerLobby.members.putAll(acceptPartyRequest.members)
        MultiplayerLobby.memberIndices = acceptPartyRequest.memberIndices.toMutableList()
        acceptPartyRequest.members.forEach { pingHandler.addMember(it.key) }
    }
}
