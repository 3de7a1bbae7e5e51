/*
 * Buys a coin-shop item for the current doggo: buy builds the purchase request, doAction hands it
 * to the base controller, and doCall posts it through DoggoApi. Coins and inventory change locally
 * only once handleSuccess runs, unlike the delete controllers, which update global state before
 * the request is sent.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.views.StageScreen

class CoinShopPurchaseController(stageScreen: StageScreen,
                                 private val successCallback: () -> Unit) :
    BackendServiceController<PostCoinShopItemPurchaseRequest, PostCoinShopItemPurchaseResponse>(
        stageScreen
    ) {

    fun buy(itemType: ItemType) {
        doAction(
            PostCoinShopItemPurchaseRequest(
                doggoName = GlobalState.doggo.doggoName,
                itemType = itemType
            )
        )
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostCoinShopItemPurchaseRequest) =
        DoggoApi.postCoinShopItemPurchase(request)

    override fun handleSuccess(
        message: String,
        request: PostCoinShopItemPurchaseRequest,
        response: PostCoinShopItemPurchaseResponse?
    ) {
        stageScreen?.endLoading()
        // The shop price is passed negated, so a price of 50 becomes a coin change of -50.
        GlobalState.changeCoin(-shopPrice(request.itemType))
        // The new item takes its id from the response, and a null response adds it with a null id.
        GlobalState.addItem(request.itemType, response?.id)
        // The callback runs after coins and items are updated, so the caller already sees the new
        // state.
        successCallback.invoke()
        stageScreen?.showDialogUi(message = "Success!")
    }

    /**
     * On failure, coins and inventory stay untouched and the dialog is shown with its default
     * message.
     */
    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi()
    }
}
