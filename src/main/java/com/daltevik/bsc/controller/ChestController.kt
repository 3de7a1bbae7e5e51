/*
 * Sends a chest request for the current doggo through the base controller, keeping its defaults.
 * Calls go on the primary runner, failures are retried until the give-up time ends, and earlier
 * chest calls are not marked done.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.chest.ChestType
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.common.api.game.models.chest.PostChestRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class ChestController(stageScreen: StageScreen) : BackendServiceController<PostChestRequest, PostEnemyDefeatedResponse>(
    stageScreen
) {
    fun chest(chestType: ChestType) {
        // The doggo name is read from GlobalState when the action is queued, not when the call is
        // sent.
        doAction(PostChestRequest(
            doggoName = GlobalState.doggo.doggoName,
            chestType = chestType
        ))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostChestRequest): Response<PostEnemyDefeatedResponse> {
        return DoggoApi.postChest(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostChestRequest,
        response: PostEnemyDefeatedResponse?
    ) {
        // The response is required to be non-null, so a success with null data throws a
        // NullPointerException here.
        processEnemyDefeated(response!!)
    }

    override fun handleFailure(message: String) {
        // With retries on, this is reached only once the give-up time has run out.
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
