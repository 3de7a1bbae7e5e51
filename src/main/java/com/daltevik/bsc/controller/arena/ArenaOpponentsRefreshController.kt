/*
 * Requests new arena opponents from the backend and applies the reply to global state.
 * getNewOpponents merges its request with pending ones from other queued refresh controllers and
 * enqueues itself on the runner. doCall sends the request, and handleSuccess or handleFailure
 * settles the outcome. The companion flag gettingNewOpponents is shared by all instances.
 */
package com.daltevik.bsc.controller.arena

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postOpponentsRefresh
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeLeaderboard
import com.daltevik.doggo.global.util.setArenaRank
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.common.api.game.models.pvp.PvpConsts

class ArenaOpponentsRefreshController(
    stageScreen: StageScreen,
    private val callback: () -> Unit = {} // Inform caller when done
) : BackendServiceController<PostRefreshOpponentsRequest, PostRefreshOpponentsResponse>(
    stageScreen, replacePreviousCall = true
) {
    // Because this is companion state, one flag covers every instance; it stays true from
    // getNewOpponents until a handler resets it.
    companion object {
        // Set while a request for new opponents is still being processed.
        var gettingNewOpponents = false
    }

    fun getNewOpponents(payCoin: Boolean) {
        gettingNewOpponents = true
        val newRequest = PostRefreshOpponentsRequest(GlobalState.doggo.doggoName, payCoin)
        done = false
        // Merging and enqueueing happen only when this controller has no job; otherwise the new
        // request is not used.
        if (job == null) {
            // Fold the new request into the pending requests of queued refresh controllers
            var merged = newRequest
            // Index 0 and controllers already done are skipped, so merged is passed through
            // foldCall with each remaining pending refresh request in runner order.
            runner.applyRunner { index, other ->
                if (other is ArenaOpponentsRefreshController && index != 0 && !other.done()) {
                    other.request?.let { merged = foldCall(it, merged, other) }
                }
            }
            request = merged
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is ArenaOpponentsRefreshController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostRefreshOpponentsRequest): Response<PostRefreshOpponentsResponse> =
        DoggoApi.postOpponentsRefresh(request)

    override fun handleSuccess(
        message: String,
        request: PostRefreshOpponentsRequest,
        response: PostRefreshOpponentsResponse?
    ) {
        // Update coins
        if (request.payCoin) {
            // The coin is charged locally only after the server reports success, and only when the
            // request's payCoin flag is set.
            GlobalState.changeCoin(-PvpConsts.REFRESH_COST)
        }
        // Save and update message contents
        localFile.saveOpponents(
            GlobalState.userDoggoName(),
            response?.opponents ?: emptyList()
        )
        GlobalState.setArenaRank(response?.rank ?: PvpConsts.DEFAULT_RANK)
        response?.opponents?.also(GlobalState::changeLeaderboard)
        // Reset before callback so the caller sees the refresh as finished.
        gettingNewOpponents = false
        callback()
    }

    override fun handleFailure(message: String) {
        gettingNewOpponents = false
        stageScreen?.showDialogUi(message = "An error has occurred: $message")
        callback()
    }

}
