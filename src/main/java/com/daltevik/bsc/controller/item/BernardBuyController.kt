/*
 * Buys items from Bernard for the current doggo. When local state is updated depends on the item
 * type. Non-equipable items are applied at once in buy, before any server call. Equipable items
 * show loading and are applied only in handleSuccess, because they need the equipmentId from the
 * response. Either way the request is merged with pending BernardBuyController entries in the
 * shared runner and queued, and doCall posts it.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseRequest
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.bernardPurchase
import com.daltevik.doggo.views.StageScreen

class BernardBuyController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
) : BackendServiceController<PostBernardPurchaseRequest, PostBernardPurchaseResponse>(stageScreen) {

    fun buy(itemType: ItemType, amount: Int) {
        val request = PostBernardPurchaseRequest(GlobalState.doggo.doggoName, itemType, amount)

        // Non-equipable items are applied immediately with no equipmentId. Equipable ones wait for
        // the server, with loading shown until handleSuccess or handleFailure ends it.
        if (!itemType.isEquipable) {
            applyPurchase(request, null)
        }
        else {
            stageScreen?.beginLoading()
        }

        done = false
        if (job == null) {
            // Fold the new request into any pending call of the same controller type
            var foldedRequest = request
            // Skips index 0 and merges each unfinished BernardBuyController that holds a request
            // into the new one via foldCall.
            runner.applyRunner { index, other ->
                if (other is BernardBuyController && index != 0 && !other.done()) {
                    other.request?.let { foldedRequest = foldCall(it, foldedRequest, other) }
                }
            }
            this.request = foldedRequest
            // Marks every BernardBuyController in the runner done, including entries just merged
            // in.
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is BernardBuyController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    /**
     * Shared by both timing paths, so each purchase reaches bernardPurchase and successCallback
     * through here.
     */
    private fun applyPurchase(
        request: PostBernardPurchaseRequest,
        equipmentId: String?
    ) {
        GlobalState.bernardPurchase(request.itemType, request.amount, equipmentId)
        successCallback()
    }

    override fun doCall(request: PostBernardPurchaseRequest) = DoggoApi.postBernardPurchase(request)

    override fun handleSuccess(
        message: String,
        request: PostBernardPurchaseRequest,
        response: PostBernardPurchaseResponse?
    ) {
        // Non-equipable purchases were already applied in buy. Returning here keeps them from
        // being counted twice.
        if (!request.itemType.isEquipable) return

        stageScreen?.endLoading()
        // Passes a null equipmentId if the response body is null.
        applyPurchase(request, response?.equipmentId)
    }

    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
