/*
 * Deletes a doggo by name on the backend and mirrors the deletion in GlobalState. delete builds
 * the request and queues this controller on the runner, then doCall posts it to DoggoApi and
 * handleSuccess or handleFailure reacts to the result. On success the doggo is removed locally
 * before the callback runs; on failure the callback is handed to the error dialog.
 */
package com.daltevik.bsc.controller.doggo

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostDeleteDoggoRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.deleteDoggo
import com.daltevik.doggo.views.StageScreen

class DeleteDoggoController(
    stageScreen: StageScreen,
    private val callback: () -> Unit
)  : BackendServiceController<PostDeleteDoggoRequest, Unit>(stageScreen) {

    /**
     * Add an API call which needs to be executed.
     *
     * Pending, incomplete requests of this type are folded into this one.
     *
     * @param doggoName The name of the doggo to delete
     */
    fun delete(doggoName: String) {
        val request = PostDeleteDoggoRequest(doggoName)
        done = false
        // Folding and queuing happen only while job is null; otherwise the request is built and
        // done is cleared, but nothing is stored or queued.
        if (job == null) {
            var newRequest = request
            runner.applyRunner { i, runner ->
                if (runner is DeleteDoggoController && 0 != i) {
                    if (!runner.done())
                        runner.request?.let {
                            newRequest = foldCall(
                                it,
                                newRequest,
                                runner
                            )
                        }
                }
            }
            this.request = newRequest

            if (replacePreviousCall) {
                runner.applyRunner { i, r -> if (r is DeleteDoggoController) r.markDone() }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostDeleteDoggoRequest): Response<Unit> {
        return DoggoApi.deleteDoggo(request)
    }

    override fun handleSuccess(message: String, request: PostDeleteDoggoRequest, response: Unit?) {
        GlobalState.deleteDoggo(request.doggoName)
        callback()
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message", callback = callback)
    }
}
