/*
 * Fetches the lobby list for the current doggo through the shared backend runner and passes it to
 * a callback. getLobbies builds a request, merges in still-pending requests from other queued
 * lobby controllers, and then queues itself. When replacePreviousCall is set, it also marks those
 * controllers done before queuing. The base class later calls doCall, and both result handlers end
 * the screen's loading state.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postMultiplayerLobby
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.multiplayer.Lobby
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetRequest
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class MultiplayerLobbyController(
    stageScreen: StageScreen,
    private val callback: (lobbies: List<Lobby>) -> Unit
) : BackendServiceController<PostLobbyGetRequest, PostLobbyGetResponse>(stageScreen, false, false, false) {

    fun getLobbies() {
        val newRequest = PostLobbyGetRequest(
            doggoName = GlobalState.doggo.doggoName,
        )
        // done is cleared before the job check, so it is reset even when no new request gets
        // queued.
        done = false
        if (job == null) {
            // Fold pending requests of other queued lobby controllers into the new one
            var req = newRequest
            // Index 0 is never folded, nor is any controller reporting done(). Each remaining
            // pending request is combined with the accumulated one by foldCall, in runner order.
            runner.applyRunner { i, r ->
                if (r is MultiplayerLobbyController && i != 0 && !r.done()) {
                    val pending = r.request
                    if (pending != null)
                        req = foldCall(pending, req, r)
                }
            }

            request = req
            if (replacePreviousCall)
                runner.applyRunner { _, r ->
                    if (r is MultiplayerLobbyController)
                        r.markDone()
                }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostLobbyGetRequest): Response<PostLobbyGetResponse> =
        DoggoApi.postMultiplayerLobby(request)

    override fun handleSuccess(message: String, request: PostLobbyGetRequest, response: PostLobbyGetResponse?) {
        stageScreen?.endLoading()

        // A null response becomes an empty list, so the callback always receives a list.
        val lobbies = response?.lobbies ?: emptyList()

        callback(lobbies)
    }

    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
