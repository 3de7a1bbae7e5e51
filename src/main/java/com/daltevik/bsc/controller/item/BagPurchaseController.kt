/*
 * Buys a bag for the current doggo through the backend and copies the purchase into local game
 * state only after the server accepts it. buyBag maps the shop list entry to a BagType, builds the
 * request, merges it with any pending BagPurchaseController in the shared runner and adds itself
 * there, while doCall sends the stored request. On success the coin balance and bag count change
 * and the caller's callback runs. On failure only the loading state ends and a dialog shows.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.shop.BagType
import com.daltevik.doggo.common.api.game.models.shop.PostBagPurchaseRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.increaseBagType
import com.daltevik.doggo.screens.play.ui.shop.bag.CoinShopBagListItem
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.common.api.game.definitions.shop.bagPrice

class BagPurchaseController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
) : BackendServiceController<PostBagPurchaseRequest, Unit>(stageScreen) {

    internal fun buyBag(type: CoinShopBagListItem) {
        val request = PostBagPurchaseRequest(
            doggoName = GlobalState.doggo.doggoName,
            bagType = shopTypeToBagType(type)
        )
        // Reset before queueing, because the merge step below only looks at entries whose done()
        // is false.
        done = false
        // If job is already set, the new request is neither stored nor queued, so this call only
        // resets done.
        if (job == null) {
            // Fold the new request into any pending call of the same controller type
            var foldedRequest = request
            // Skips index 0 and, in runner order, merges each other unfinished
            // BagPurchaseController that holds a request into the new one through foldCall.
            runner.applyRunner { index, other ->
                if (other is BagPurchaseController && index != 0 && !other.done()) {
                    other.request?.let { foldedRequest = foldCall(it, foldedRequest, other) }
                }
            }
            this.request = foldedRequest
            // Marks every BagPurchaseController in the runner done, including those whose requests
            // were just merged in.
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is BagPurchaseController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    private fun shopTypeToBagType(type: CoinShopBagListItem) = when (type) {
        CoinShopBagListItem.USE -> BagType.USE
        CoinShopBagListItem.WEAPON -> BagType.WEAPON
        CoinShopBagListItem.ARMOR -> BagType.ARMOR
        CoinShopBagListItem.MISC -> BagType.MISC
    }

    override fun doCall(request: PostBagPurchaseRequest) = DoggoApi.postBagPurchase(request)

    override fun handleSuccess(message: String, request: PostBagPurchaseRequest, response: Unit?) {
        stageScreen?.apply {
            endLoading()
            showDialogUi("Success!")
        }
        // Deducts the fixed bagPrice once per success, then adds a bag of the request's type, so
        // the local count changes only after the server confirms.
        GlobalState.changeCoin(-bagPrice)
        GlobalState.increaseBagType(request.bagType)
        successCallback()
    }

    override fun handleFailure(message: String) {
        stageScreen?.apply {
            endLoading()
            showDialogUi()
        }
    }
}
