/*
 * Sends a generic trade to the backend and applies it to the local game state only once the
 * backend reports success. doTrade builds a request from the current doggo and the trade, folds in
 * requests still held by other GenericTradeController entries in the runner, and then adds itself
 * to the runner. doCall performs the backend call, and handleSuccess or handleFailure receive its
 * outcome. Gold and items change only in handleSuccess, so a failed trade leaves local state
 * untouched.
 */
package com.daltevik.bsc.controller.generic

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.genericTrade
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.trade.GenericTrade
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeRequest
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.removeItem
import com.daltevik.doggo.views.StageScreen

class GenericTradeController(
    stageScreen: StageScreen, private val callback: () -> Unit
) : BackendServiceController<PostGenericTradeRequest, PostGenericTradeResponse>(stageScreen) {
    fun doTrade(
        trade: GenericTrade
    ) {
        // The request is a var because foldCall may replace it with a merged request.
        var req = PostGenericTradeRequest(
            doggoName = GlobalState.doggo.doggoName,
            trade = trade
        )
        done = false
        // A request is built and registered only when job is null; otherwise doTrade stops after
        // resetting done.
        if (job == null) {
            // fold pending requests of queued instances into this request
            runner.applyRunner { index, it ->
                if (it is GenericTradeController && index != 0) {
                    if (!it.done()) {
                        it.request?.let { request ->
                            req = foldCall(request, req, it)
                        }
                    }
                }
            }
            request = req
            // This loop has no index check, so every GenericTradeController in the runner,
            // including the one at index 0, is marked done before this one is added.
            if (replacePreviousCall) {
                runner.applyRunner { index, it ->
                    if (it is GenericTradeController) {
                        it.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostGenericTradeRequest): Response<PostGenericTradeResponse> {
        return DoggoApi.genericTrade(
            request = request
        )
    }

    override fun handleSuccess(
        message: String,
        request: PostGenericTradeRequest,
        response: PostGenericTradeResponse?
    ) {
        stageScreen?.endLoading()
        // requiredGold is negated before it is applied, so a requiredGold of 50 becomes
        // changeGold(-50).
        GlobalState.changeGold(-request.trade.requiredGold)
        for (it in request.trade.required) {
            GlobalState.removeItem(
                it.type,
                it.amount
            )
        }
        // A null response counts as no gift, so the item is added locally. When gift is true, no
        // item is added here, and the gift list is refreshed through CheckGiftsController instead.
        if (response?.gift == true) {
            CheckGiftsController(
                stageScreen = stageScreen!!
            ).checkGifts()
        } else {
            GlobalState.addItem(
                request.trade.receive.type,
                response?.equipmentId,
                request.trade.receive.amount
            )
        }
        stageScreen?.showDialogUi(
            "Success!"
        )
        // The callback runs only on success, after gold, items and the dialog have been handled.
        callback()
    }

    /**
     * Failure changes neither gold nor items and does not invoke the callback.
     */
    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi(
            "An error has occurred: $message"
        )
    }
}
