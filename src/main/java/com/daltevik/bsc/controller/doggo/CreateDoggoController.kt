package com.daltevik.bsc.controller.doggo

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.PostCreateDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.createDoggo as createDoggoUtil
import com.daltevik.doggo.views.StageScreen

/**
 * Pending creations are folded into the newest request before it is queued, and the local doggo is
 * built only after the server accepts it.
 */
class CreateDoggoController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
) : BackendServiceController<PostCreateDoggoRequest, Unit>(
    stageScreen
) {
    /**
     * Add an API call which needs to be executed.
     *
     * Pending, incomplete requests of this type are folded into this one.
     *
     * @param type The type of doggo to create
     * @param color The color of the doggo to create, or null if no color was selected
     * @param name The name of the new Doggo
     */
    fun createDoggo(type: DoggoType, color: DoggoColor?, name: String) {
        val request = PostCreateDoggoRequest(name, type, color)
        done = false
        // Once this controller's job has started, only done is reset and no new request is queued.
        if (job == null) {
            var newRequest = request
            // Index 0 is never folded, and neither are finished entries or entries without a
            // request.
            runner.applyRunner { i, runner ->
                if (runner is CreateDoggoController && 0 != i) {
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

            // This marks every queued creation done, the ones just folded included, before this
            // controller is added.
            if (replacePreviousCall) {
                runner.applyRunner { i, r -> if (r is CreateDoggoController) r.markDone() }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostCreateDoggoRequest): Response<Unit> {
        return DoggoApi.postCreateDoggo(request)
    }

    /**
     * The response has no body, so the local doggo is rebuilt from the request that was sent.
     */
    override fun handleSuccess(message: String, request: PostCreateDoggoRequest, response: Unit?) {
        // A missing color falls back to the default color of the doggo type
        GlobalState.doggo = GlobalState.createDoggoUtil(
            request.displayName,
            request.type,
            request.color ?: DefaultDoggoColor[request.type]
        )
        successCallback()
    }

    override fun handleFailure(message: String) {
        // The base is built with endLoading = false, so loading is ended here before the error
        // dialog.
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
