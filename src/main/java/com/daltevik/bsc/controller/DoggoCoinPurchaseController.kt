/*
 * Reports a finished coin purchase, with its transaction id and platform, to the backend. Coins
 * are credited locally only after the server reports success. coinsPurchased builds the request
 * and merges pending requests from other controllers of this type into it through foldCall. It can
 * then mark those controllers done before queuing itself on the runner. Both result handlers call
 * endLoading on the stage screen and show a dialog.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.pay.CoinProduct
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform
import com.daltevik.doggo.common.api.game.models.pay.PostCoinsPurchasedRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.views.StageScreen

class DoggoCoinPurchaseController(stageScreen: StageScreen, val parentRefresh: () -> Unit) :
    BackendServiceController<PostCoinsPurchasedRequest, Unit>(stageScreen) {
    /**
     * The platform may be null and goes into the request as given.
     */
    fun coinsPurchased(product: CoinProduct, transactionId: String, platform: PaymentPlatform?) {
        val req = PostCoinsPurchasedRequest(product, transactionId, platform)
        done = false
        // While a job is set, the new request is neither stored nor queued.
        if (job == null) {
            // Fold the pending requests of other runners of this type into the new one
            var folded = req
            runner.applyRunner { i: Int, runner: Runner ->
                if (runner is DoggoCoinPurchaseController) {
                    // The runner at index 0 and runners already done are left out of the merge.
                    if (i != 0 && !runner.done()) {
                        val otherRequest = runner.request
                        if (otherRequest != null) {
                            folded = foldCall(otherRequest, folded, runner)
                        }
                    }
                }
            }
            request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _: Int, runner: Runner ->
                    if (runner is DoggoCoinPurchaseController) {
                        runner.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostCoinsPurchasedRequest): Response<Unit> {
        return DoggoApi.postCoinsPurchased(request)
    }

    override fun handleSuccess(message: String, request: PostCoinsPurchasedRequest, response: Unit?) {
        // The credit comes from the request handed to handleSuccess. For example, a product whose
        // amount is 500 adds 500 coins, and then parentRefresh lets the caller redraw.
        GlobalState.changeCoin(request.product.amount)
        parentRefresh()
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("Success!")
    }

    override fun handleFailure(message: String) {
        // endLoading runs on failure as well as on success, so a loading display does not stay up.
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

}
