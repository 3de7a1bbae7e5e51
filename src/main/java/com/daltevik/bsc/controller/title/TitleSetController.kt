/*
 * Posts the doggo's active title to the backend, and a null TitleType is passed into the request
 * unchanged. setTitle builds the request from GlobalState's doggo name. It then folds in the
 * requests of pending TitleSetController runners and adds itself to the shared runner, but only
 * when job is null. An error shows a dialog, and a success needs no further work.
 */
package com.daltevik.bsc.controller.title

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postActiveTitle
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.models.title.PostActiveTitleRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class TitleSetController(stageScreen: StageScreen) : BackendServiceController<PostActiveTitleRequest, Unit>(stageScreen) {
    override fun doCall(request: PostActiveTitleRequest): Response<Unit> {
        return DoggoApi.postActiveTitle(request)
    }

    override fun handleSuccess(message: String, request: PostActiveTitleRequest, response: Unit?) {
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    fun setTitle(title: TitleType?) {
        val request = PostActiveTitleRequest(GlobalState.doggo.doggoName, title)
        done = false
        if (job == null) {
            var folded = request
            // Fold the pending requests of other queued runners of this type into this one
            runner.applyRunner { index, other ->
                if (other is TitleSetController && index != 0) {
                    // Runners already marked done are skipped, and the runner at index 0 is never
                    // folded, so merged requests come only from other indices that are still
                    // pending.
                    if (!other.done()) {
                        other.request?.let { folded = foldCall(it, folded, other) }
                    }
                }
            }
            this.request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is TitleSetController) {
                        other.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

}
