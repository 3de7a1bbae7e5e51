/*
 * Deducts coins in the local GlobalState at once, then reports the spend to the backend through
 * doAction, with doCall sending it through DoggoApi. foldCall merges two coin-use requests into
 * one that carries their summed amount. Success needs no further work, and failure shows an error
 * dialog.
 */
package com.daltevik.bsc.controller.generic

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.genericCoinUse
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.generic.PostCoinUseRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.views.StageScreen

class GenericCoinUseController(stageScreen: StageScreen) :
    BackendServiceController<PostCoinUseRequest, Unit>(
        stageScreen
    ) {

    fun useCoin(coin: Long) {
        // The deduction happens before the request is built, so the local balance changes without
        // waiting for the server reply.
        GlobalState.changeCoin(-coin)

        val request = PostCoinUseRequest(
            coin
        )

        doAction(request)
    }

    override fun foldCall(
        oldRequest: PostCoinUseRequest,
        newRequest: PostCoinUseRequest,
        runner: Runner
    ): PostCoinUseRequest {
        runner.markDone()
        // The merged request spends the total of both requests. For example, 5 and 3 become one
        // request for 8.
        return PostCoinUseRequest(
            oldRequest.coinUse + newRequest.coinUse
        )
    }

    override fun doCall(request: PostCoinUseRequest): Response<Unit> {
        return DoggoApi.genericCoinUse(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostCoinUseRequest,
        response: Unit?
    ) {
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: ${message}")
    }
}
