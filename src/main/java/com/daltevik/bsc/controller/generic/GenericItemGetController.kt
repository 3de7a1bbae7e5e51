/*
 * Asks the backend to grant an item to the current doggo, then applies the reply to GlobalState.
 * get builds the request and, for equipable types, starts a loading state recorded in the loading
 * flag. handleSuccess and handleFailure both clear that flag and end loading before doing anything
 * else. A reply marked as a gift is passed to CheckGiftsController, and the item is not added
 * locally.
 */
package com.daltevik.bsc.controller.generic

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.genericItemGet
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetRequest
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.views.StageScreen

class GenericItemGetController(stageScreen: StageScreen) :
    BackendServiceController<PostItemGetRequest, PostItemGetResponse>(
        stageScreen
    ) {

    /**
     * This flag is set only when get begins loading for an equipable item, so endLoading runs only
     * after a matching beginLoading.
     */
    private var loading: Boolean = false

    /**
     * Non-equipable items are added locally once the reply shows they are not a gift. Equipable
     * items need the equipmentId from the reply, so a loading state is shown until it arrives.
     */
    fun get(itemType: ItemType, amount: Int = 1) {
        if (itemType.isEquipable) {
            loading = true
            stageScreen?.beginLoading()
        }

        val req = PostItemGetRequest(
            doggoName = GlobalState.doggo.doggoName,
            itemType = itemType,
            amount = amount
        )

        doAction(req)
    }

    override fun doCall(request: PostItemGetRequest): Response<PostItemGetResponse> {
        return DoggoApi.genericItemGet(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostItemGetRequest,
        response: PostItemGetResponse?
    ) {
        if (loading) {
            loading = false
            stageScreen?.endLoading()
        }

        // A null reply is reported as an error, and no item is added.
        if (response == null) {
            stageScreen?.showDialogUi("An error has occurred.")
            return
        }

        if (response.isGift) {
            // Gifts are not added here. The gift check takes over, and this controller's
            // stageScreen must be non-null at this point.
            CheckGiftsController(stageScreen!!).checkGifts()
            return
        }

        // An equipable item is added with its server-assigned equipmentId. A non-equipable item is
        // added with the requested amount. An equipable type whose reply has no equipmentId adds
        // nothing.
        if (response.equipmentId != null) {
            GlobalState.addItem(request.itemType, id = response.equipmentId)
        } else if (!request.itemType.isEquipable) {
            GlobalState.addItem(
                item = request.itemType,
                amount = request.amount
            )
        }
    }

    override fun handleFailure(message: String) {
        if (loading) {
            loading = false
            stageScreen?.endLoading()
        }
        stageScreen?.showDialogUi("An error has occurred: ${message}")
    }
}
