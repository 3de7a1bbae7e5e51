/*
 * Fetches the current doggo's gift list from the backend and stores it in GlobalState.gifts.
 * checkGifts builds the request, folds in pending requests from other CheckGiftsController entries
 * in the runner, and registers itself, following the same pattern as the trade and delete
 * controllers. The outcome reaches callers only through the two optional callbacks, and both
 * default to doing nothing.
 */
package com.daltevik.bsc.controller.gift

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsRequest
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class CheckGiftsController(
    stageScreen: StageScreen,
    private val callbackSuccess: () -> Unit = {},
    private val callbackFailure: (String) -> Unit = {}
) : BackendServiceController<PostCheckGiftsRequest, PostCheckGiftsResponse>(stageScreen, true) {
    fun checkGifts() {
        var req = PostCheckGiftsRequest(
            doggoName = GlobalState.doggo.doggoName
        )
        done = false
        // Only a null job leads to building and registering a request; otherwise only done is
        // reset.
        if (job == null) {
            // fold pending requests of queued instances into this request
            runner.applyRunner { index, it ->
                if (it is CheckGiftsController && index != 0) {
                    if (!it.done()) {
                        it.request?.let {  request ->
                            req = foldCall(request, req, it)
                        }
                    }
                }
            }
            request = req
            // Every CheckGiftsController entry in the runner, including the one at index 0, is
            // marked done before this one is added.
            if (replacePreviousCall) {
                runner.applyRunner { index, it ->
                    if (it is CheckGiftsController) {
                        it.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostCheckGiftsRequest): Response<PostCheckGiftsResponse> {
        return DoggoApi.postCheckGifts(
            request = request
        )
    }

    override fun handleSuccess(
        message: String,
        request: PostCheckGiftsRequest,
        response: PostCheckGiftsResponse?
    ) {
        // A null response or null gifts replaces the stored list with an empty list rather than
        // keeping the old one.
        GlobalState.gifts = response?.gifts ?: listOf()
        callbackSuccess()
    }

    override fun handleFailure(message: String) {
        // This path neither ends loading nor shows a dialog, so the caller decides how to react
        // through callbackFailure, which ignores the message by default.
        callbackFailure(message)
    }
}
