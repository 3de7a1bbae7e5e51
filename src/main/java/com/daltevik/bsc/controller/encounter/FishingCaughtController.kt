/*
 * Records a caught fish in local state and reports it to the backend. caught adds the fish to
 * GlobalState only when hasSpace allows, then passes a request with the doggo's name and the fish
 * type to the inherited doAction. doCall supplies the DoggoApi.fishingCaught call, and a
 * successful response flagged as a gift starts a gift check.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.fishingCaught
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtRequest
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.views.StageScreen

class FishingCaughtController constructor(
        stageScreen: StageScreen
) : BackendServiceController<PostFishingCaughtRequest, PostFishingCaughtResponse>(stageScreen) {
    fun caught(fishType: ItemType){
        // With no space the fish is not added locally, but the catch is still reported to the
        // server.
        if(GlobalState.hasSpace(fishType)){
            GlobalState.addItem(fishType)
        }
        doAction(PostFishingCaughtRequest(GlobalState.doggo.doggoName, fishType))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostFishingCaughtRequest): Response<PostFishingCaughtResponse> {
        return DoggoApi.fishingCaught(request)
    }

    override fun handleSuccess(
            message: String,
            request: PostFishingCaughtRequest,
            response: PostFishingCaughtResponse?
    ) {
        // The response can be null; only a non-null response with gift set opens a new gift check.
        if(response != null && response.gift){
            CheckGiftsController(stageScreen!!).checkGifts()
        }
    }

    /**
     * Failures are ignored, so a fish already added in caught stays in local state.
     */
    override fun handleFailure(message: String) {

    }
}
