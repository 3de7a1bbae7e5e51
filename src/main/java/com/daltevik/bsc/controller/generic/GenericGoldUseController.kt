/*
 * Deducts gold in the local GlobalState at once, then reports the spend for the current doggo
 * through doAction, with doCall sending it through DoggoApi. foldCall merges two gold-use requests
 * into one with their summed gold. Success needs no further work, and failure shows an error
 * dialog.
 */
package com.daltevik.bsc.controller.generic

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.genericGoldUse
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.generic.PostGoldUseRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.views.StageScreen

class GenericGoldUseController(stageScreen: StageScreen) :
    BackendServiceController<PostGoldUseRequest, Unit>(
        stageScreen
    ) {

    fun useGold(gold: Long) {
        GlobalState.changeGold(-gold)

        val request = PostGoldUseRequest(
            GlobalState.doggo.doggoName,
            gold
        )

        doAction(request)
    }

    override fun foldCall(
        oldRequest: PostGoldUseRequest,
        newRequest: PostGoldUseRequest,
        runner: Runner
    ): PostGoldUseRequest {
        runner.markDone()
        return PostGoldUseRequest(
            newRequest.doggoName,
            oldRequest.goldUse + newRequest.goldUse
        )
    }

    override fun doCall(request: PostGoldUseRequest): Response<Unit> {
        return DoggoApi.genericGoldUse(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostGoldUseRequest,
        response: Unit?
    ) {
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: ${message}")
    }
}
