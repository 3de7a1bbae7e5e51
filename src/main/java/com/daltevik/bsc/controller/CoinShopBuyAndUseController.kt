/*
 * Deducts an item's coin price from the local balance and runs the caller's callback right away,
 * then queues a buy-and-use request on the shared runner. doBuyAndUse first merges pending
 * requests from other controllers of this type into the new one with foldCall. It can then mark
 * them all done before adding itself to the runner. The runner later passes the request to doCall.
 * Success needs no further work, and failure only shows a dialog.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopBuyAndUseRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.views.StageScreen

class CoinShopBuyAndUseController(stageScreen: StageScreen, private val successCallback: () -> Unit) :
    BackendServiceController<PostCoinShopBuyAndUseRequest, Unit>(stageScreen) {
    fun doBuyAndUse(itemType: ItemType) {
        // The balance changes and successCallback runs before any request is queued, so the UI
        // updates without waiting for the server. handleFailure does not touch the balance.
        GlobalState.changeCoin(-shopPrice(itemType))
        successCallback()
        val req = PostCoinShopBuyAndUseRequest(itemType)
        // Clearing done makes this controller count as pending for other controllers' folding
        // passes.
        done = false
        // While a job is set, the request built above is not stored or queued by this method.
        if (job == null) {
            // Fold the pending requests of other runners of this type into the new one
            var folded = req
            runner.applyRunner { i: Int, runner: Runner ->
                if (runner is CoinShopBuyAndUseController) {
                    // The runner at index 0 and runners already marked done are left out of the
                    // merge.
                    if (i != 0 && !runner.done()) {
                        val otherRequest = runner.request
                        if (otherRequest != null) {
                            folded = foldCall(otherRequest, folded, runner)
                        }
                    }
                }
            }
            request = folded
            // This marks every controller of this type in the runner done, including index 0,
            // before this one is added.
            if (replacePreviousCall) {
                runner.applyRunner { _: Int, runner: Runner ->
                    if (runner is CoinShopBuyAndUseController) {
                        runner.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostCoinShopBuyAndUseRequest): Response<Unit> {
        return DoggoApi.postCoinShopItemBuyAndUse(request)
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    override fun handleSuccess(message: String, request: PostCoinShopBuyAndUseRequest, response: Unit?) {
        /* NO OP */
    }
}
