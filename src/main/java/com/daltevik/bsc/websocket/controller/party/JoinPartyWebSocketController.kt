/*
 * Asks the server over the shared web socket to join a party and reports the result through one of
 * two callbacks. A join request is built from the username, doggo name, visuals and an optional
 * party id, a thirty-second timer starts on an IO coroutine scope, and a listener waits for a
 * decline or an accept action. A reply cancels the timer; an accept has its data parsed by Gson
 * and passed to onSuccess, while a decline or the timer running out calls onFail.
 */
package com.daltevik.bsc.websocket.controller.party

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object JoinPartyWebSocketController {

    private const val JOIN_TIMEOUT = 30_000L

    private var gotResponse: Boolean = false

    private val joinPartyScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun joinParty(
        username: String,
        doggoName: String,
        visuals: DoggoVisuals,
        partyId: String? = null,
        onFail: () -> Unit,
        onSuccess: (WebSocketAcceptPartyRequest) -> Unit
    ) {
        gotResponse = false

        val request = WebSocketJoinPartyRequest(
            partyId = partyId,
            username = username,
            doggoName = doggoName,
            visuals = visuals
        )

        val responseActions = setOf(WebSocketAction.DECLINE_PARTY, WebSocketAction.ACCEPT_PARTY)
        // Fail the join if no answer arrives in time
        val timeoutJob = joinPartyScope.launch {
            delay(JOIN_TIMEOUT)
            onFail.invoke()
        }
        webSocketClient.waitForResponse(responseActions) { response ->
            timeoutJob.cancel()
            // Only an accept carries data in the WebSocketAcceptPartyRequest shape, so only that
            // branch parses the response.
            if (response.action == WebSocketAction.ACCEPT_PARTY) {
                val payload = gson.fromJson(
                    response.data,
                    WebSocketAcceptPartyRequest::class.java
                )
                onSuccess.invoke(payload!!)
            } else {
                onFail.invoke()
            }
        }

        // The listener is registered before the request goes out, so a prompt reply does not
        // arrive before anything is waiting for it.
        webSocketClient.sendMessage(request)
    }
}
