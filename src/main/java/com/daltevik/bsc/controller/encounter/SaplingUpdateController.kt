/*
 * Raises the doggo's sapling progress held in GlobalState and posts it to the backend through the
 * BackendServiceController cycle, where doAction runs doCall and then handleSuccess or
 * handleFailure. increment computes the new progress, stores it in GlobalState and only then calls
 * send, which builds the request from that stored state.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.updateSapling
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostUpdateSaplingRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import kotlin.math.min

class SaplingUpdateController(
    stageScreen: StageScreen
) : BackendServiceController<PostUpdateSaplingRequest, Unit>(
    stageScreen
) {

    /**
     * A null slot stays null; otherwise one is added and the result is capped at 3, so 1 becomes 2
     * while 3 stays 3.
     */
    private fun update(value: Int?) : Int? {
        return value?.let {
            min(value + 1, 3)
        }
    }

    fun send() {
        doAction(PostUpdateSaplingRequest(
            doggoName = GlobalState.doggo.doggoName,
            progress = GlobalState.doggo.saplingProgress,
        ))
    }

    fun increment() {
        val saplingProgress = GlobalState.doggo.saplingProgress
        val newSaplingProgress = saplingProgress.copy(
            sapling1 = saplingProgress.sapling1?.let { update(it) },
            sapling2 = saplingProgress.sapling2?.let { update(it) },
            sapling3 = saplingProgress.sapling3?.let { update(it) },
            sapling4 = saplingProgress.sapling4?.let { update(it) },
        )

        // Vill inte spamma servicecallsen
        if (saplingProgress != newSaplingProgress) {
            GlobalState.doggo = GlobalState.doggo.copy(
                saplingProgress = newSaplingProgress
            )
            // send reads GlobalState.doggo when it runs, so the state must be written first or the
            // old progress would be posted.
            send()
        }
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostUpdateSaplingRequest): Response<Unit> {
        return DoggoApi.updateSapling(request = request)
    }

    /**
     * A failed post only shows a dialog; the progress already raised in GlobalState is left as it
     * is.
     */
    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(message = "An error has occurred: $message")
    }

    override fun handleSuccess(message: String, request: PostUpdateSaplingRequest, response: Unit?) {

    }
}
