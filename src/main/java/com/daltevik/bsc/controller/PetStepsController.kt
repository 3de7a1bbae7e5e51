/*
 * Sends a step count for the current doggo to the backend by queuing itself on the shared runner.
 * Before queuing, it folds in pending requests from other queued step controllers. Success and
 * failure are both ignored.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pet.PostPetStepsRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class PetStepsController(stageScreen: StageScreen):
    BackendServiceController<PostPetStepsRequest, Unit>(stageScreen, false, false, true) {

    fun postSteps(steps: Int) {
        val newRequest = PostPetStepsRequest(
            doggoName = GlobalState.doggo.doggoName,
            steps = steps,
        )
        done = false
        // Nothing is queued while a job is set, so the steps passed in then never reach the
        // request field.
        if (job == null) {
            // Fold pending requests of other queued step controllers into the new one
            var req = newRequest
            runner.applyRunner { i, r ->
                if (r is PetStepsController && i != 0 && !r.done()) {
                    val pending = r.request
                    if (pending != null)
                        req = foldCall(pending, req, r)
                }
            }

            request = req
            // With replacePreviousCall, every step controller in the runner is marked done before
            // this one is added. Their pending steps then survive only through the fold above.
            if (replacePreviousCall)
                runner.applyRunner { _, r ->
                    if (r is PetStepsController)
                        r.markDone()
                }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostPetStepsRequest): Response<Unit> = DoggoApi.postPetSteps(request)

    override fun handleFailure(message: String) {

    }

    override fun handleSuccess(message: String, request: PostPetStepsRequest, response: Unit?) {

    }
}
