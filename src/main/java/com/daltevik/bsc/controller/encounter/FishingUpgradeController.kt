/*
 * Applies a fishing level upgrade locally and reports it to the backend. doUpgrade stores the new
 * level in GlobalState before building the request, and doCall sends that request through
 * DoggoApi.fishingUpgrade. The response carries no data, so both handlers do nothing.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.fishingUpgrade
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.fishing.FishingLevel
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingUpgradeRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class FishingUpgradeController constructor(
        stageScreen: StageScreen
) : BackendServiceController<PostFishingUpgradeRequest, Unit>(stageScreen) {
    fun doUpgrade(fishingLevel: FishingLevel){
        // The local level changes before the server answers, and neither handler reverts it, so a
        // failed request leaves the new level in place.
        GlobalState.doggo = GlobalState.doggo.copy(fishingLevel = fishingLevel)
        doAction(PostFishingUpgradeRequest(GlobalState.doggo.doggoName, fishingLevel))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostFishingUpgradeRequest): Response<Unit> {
        return DoggoApi.fishingUpgrade(request)
    }

    override fun handleFailure(message: String) {

    }

    override fun handleSuccess(
            message: String,
            request: PostFishingUpgradeRequest,
            response: Unit?
    ) {

    }
}
