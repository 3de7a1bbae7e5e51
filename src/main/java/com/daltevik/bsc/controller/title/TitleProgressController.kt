/*
 * Sends title progress for the current doggo to the backend through the shared runner of
 * BackendServiceController. progressTitle first applies the action to GlobalState. It then builds
 * a request from the doggo name, the action's types and the increment. If this controller has no
 * job yet, it merges in the requests of pending TitleProgressController runners with foldCall and
 * queues itself. A failure shows a dialog on the stage screen, and a success needs no further
 * handling.
 */
package com.daltevik.bsc.controller.title

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postTitleProgress
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.title.PostTitleProgressRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.titleAction
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen

class TitleProgressController(stageScreen: StageScreen) :
    BackendServiceController<PostTitleProgressRequest, Unit>(stageScreen) {
    override fun doCall(request: PostTitleProgressRequest): Response<Unit> {
        return DoggoApi.postTitleProgress(request)
    }

    override fun handleSuccess(message: String, request: PostTitleProgressRequest, response: Unit?) {
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    fun progressTitle(titleAction: TitleAction, increment: Int = 1) {
        // The local state change happens on every call, even when a job already exists and no
        // request is queued. stageScreen must be non-null here, or the !! throws.
        GlobalState.titleAction(titleAction, stageScreen!!, increment)
        val request = PostTitleProgressRequest(GlobalState.doggo.doggoName, titleAction.types, increment)
        done = false
        if (job == null) {
            var folded = request
            // Fold the pending requests of other queued runners of this type into this one
            runner.applyRunner { index, other ->
                if (other is TitleProgressController && index != 0) {
                    if (!other.done()) {
                        other.request?.let { folded = foldCall(it, folded, other) }
                    }
                }
            }
            this.request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is TitleProgressController) {
                        other.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }
}
