/*
 * Sells items to Bernard for the current doggo. It updates local state and runs the callback
 * first, then sends the sale to the backend. bernardSell builds the request, merges it with
 * pending BernardSellController entries in the shared runner and queues itself, and doCall posts
 * it. Success needs no further work, and failure only shows a dialog with the message.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardSellRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.bernardSell
import com.daltevik.doggo.views.StageScreen

class BernardSellController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
): BackendServiceController<PostBernardSellRequest, Unit>(stageScreen) {

    fun bernardSell(itemType: ItemType, amount: Int, equipmentId: String?) {
        // The local sale and the callback run before and independently of the server request.
        GlobalState.bernardSell(itemType, amount, equipmentId)
        successCallback()

        val request = PostBernardSellRequest(GlobalState.doggo.doggoName, itemType, amount, equipmentId)
        done = false
        if (job == null) {
            // Fold the new request into any pending call of the same controller type
            var foldedRequest = request
            // Skips index 0 and merges each unfinished BernardSellController that holds a request
            // into the new one via foldCall.
            runner.applyRunner { index, other ->
                if (other is BernardSellController && index != 0 && !other.done()) {
                    other.request?.let { foldedRequest = foldCall(it, foldedRequest, other) }
                }
            }
            this.request = foldedRequest
            // Marks every BernardSellController in the runner done, including entries just merged
            // in.
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is BernardSellController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostBernardSellRequest) = DoggoApi.postBernardSell(request)

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    /**
     * Left empty because bernardSell already applied the sale locally before the call.
     */
    override fun handleSuccess(message: String, request: PostBernardSellRequest, response: Unit?) {

    }
}
