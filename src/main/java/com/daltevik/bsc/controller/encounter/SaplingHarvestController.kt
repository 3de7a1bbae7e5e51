/*
 * Harvests mature saplings by clearing their local progress, reporting the harvest to the backend
 * and delivering the returned items. harvest rewrites the four sapling progress values first, then
 * sends a request that carries only the doggo name through DoggoApi.harvestSapling. On success,
 * gift items queue one message each and trigger a gift check, while other items go straight into
 * local inventory.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.harvestSapling
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingRequest
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages
import com.daltevik.doggo.views.StageScreen

class SaplingHarvestController constructor(
        stageScreen: StageScreen
) : BackendServiceController<PostHarvestSaplingRequest, PostHarvestSaplingResponse>(stageScreen) {
    // Clears the progress of saplings at stage 3 or above.
    private fun update(value: Int?): Int? {
        // Example: a value of 2 stays 2, values of 3 or 5 become null, and null stays null.
        return if (value == null || value < 3) {
            value
        } else {
            null
        }
    }

    fun harvest() {
        val progress = GlobalState.doggo.saplingProgress
        val newProgress = progress.copy(
                sapling1 = update(progress.sapling1),
                sapling2 = update(progress.sapling2),
                sapling3 = update(progress.sapling3),
                sapling4 = update(progress.sapling4)
        )
        // Progress is cleared before the server answers, and handleFailure only shows a dialog, so
        // a failed call does not restore it.
        GlobalState.doggo = GlobalState.doggo.copy(saplingProgress = newProgress)
        doAction(PostHarvestSaplingRequest(GlobalState.doggo.doggoName))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostHarvestSaplingRequest): Response<PostHarvestSaplingResponse> {
        return DoggoApi.harvestSapling(request)
    }

    override fun handleSuccess(
            message: String,
            request: PostHarvestSaplingRequest,
            response: PostHarvestSaplingResponse?
    ) {
        // A successful call with no body is reported as an error, and no items are delivered.
        if (response == null) {
            stageScreen?.showDialogUi("An error has occurred")
            return
        }
        // Gift items are not added to inventory here; each one only adds a line such as "<display>
        // x 4 sent to Gift box." before the gift box is rechecked.
        if (response.isGift) {
            response.items.forEach { item ->
                itemGoldCoinExpMessages.add(
                        item.type.display + " x " + item.amount + " sent to Gift box."
                )
            }

            CheckGiftsController(stageScreen!!).checkGifts()
        } else {
            // Each item is added with its own amount, so an entry with amount 4 adds four of that
            // type.
            response.items.forEach { item ->
                GlobalState.addItem(item.type, amount = item.amount)
            }
        }
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: " + message)
    }
}
