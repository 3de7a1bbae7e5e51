/*
 * Consumes a misc item optimistically: the local count is reduced and the caller notified before a
 * consume request goes through doAction. The request carries both the amount removed and the count
 * held beforehand. foldCall merges an older request with a newer one, and a failure only shows an
 * error dialog without restoring the count.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.item.PostConsumeItemRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.global.util.removeItem
import com.daltevik.doggo.views.StageScreen

class DeleteUseMiscItemController(
    stageScreen: StageScreen,
    private val successCallback: (() -> Unit)? = null
) : BackendServiceController<PostConsumeItemRequest, Unit>(stageScreen) {

    fun delete(itemType: ItemType, amount: Int = 1, currentAmount: Int? = null) {
        // An explicit currentAmount takes priority over the stored amount, and if neither exists
        // the method returns without changing or sending anything. For example, holding 5 and
        // deleting 2 gives an amountBefore of 5.
        val amountBefore = currentAmount ?: GlobalState.getUseMiscItem(itemType)?.amount ?: return
        GlobalState.removeItem(itemType, amount)
        successCallback?.invoke()
        doAction(
            PostConsumeItemRequest(
                doggoName = GlobalState.doggo.doggoName,
                itemType = itemType,
                amount = amount,
                currentAmount = amountBefore
            )
        )
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostConsumeItemRequest) =
        DoggoApi.postConsumeUseItem(request)

    override fun foldCall(
        oldRequest: PostConsumeItemRequest,
        newRequest: PostConsumeItemRequest,
        runner: com.daltevik.bsc.runner.Runner
    ): PostConsumeItemRequest {
        // When both requests have the same item type, markDone is called on the runner before the
        // newer request is kept. For different types only the newer request is returned.
        return if (oldRequest.itemType == newRequest.itemType) {
            runner.markDone()
            newRequest
        } else {
            newRequest
        }
    }

    override fun handleSuccess(message: String, request: PostConsumeItemRequest, response: Unit?) {
        //No-op
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(message = "An error has occurred: $message")
    }
}
