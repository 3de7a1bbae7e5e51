/*
 * Asks the backend for a wheel spin for the current doggo and hands the outcome to callbacks given
 * by the caller. doWheelSpin builds the request from the doggo name in GlobalState, the spin type
 * and the earlier prize types, and doAction in the base class runs doCall against DoggoApi before
 * calling handleSuccess or handleFailure.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.wheelSpin
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinRequest
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinResponse
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinPrizeType
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

/**
 * Each call to handleSuccess or handleFailure invokes exactly one of these callbacks:
 * callbackSuccess only with a non-null response, and callbackFailure in every other case.
 */
class WheelSpinController(
    stageScreen: StageScreen,
    private val callbackSuccess: (PostWheelSpinResponse) -> (Unit),
    private val callbackFailure: () -> (Unit),
) : BackendServiceController<PostWheelSpinRequest, PostWheelSpinResponse>(stageScreen) {

    fun doWheelSpin(type: WheelSpinType, pastTypes: List<WheelSpinPrizeType>) {
        doAction(
            PostWheelSpinRequest(
                doggoName = GlobalState.doggo.doggoName,
                type = type,
                pastTypes = pastTypes
            )
        )
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostWheelSpinRequest): Response<PostWheelSpinResponse> {
        return DoggoApi.wheelSpin(request = request)
    }

    override fun handleSuccess(
        message: String,
        request: PostWheelSpinRequest,
        response: PostWheelSpinResponse?
    ) {
        // A successful call with no body is shown as an error, and the dialog appears;
        // callbackFailure is then invoked here.
        if (response == null) {
            stageScreen?.showDialogUi(message = "An error has occurred: $message")
            callbackFailure.invoke()
        } else {
            callbackSuccess.invoke(response)
        }
    }

    /**
     * The dialog is shown before callbackFailure runs, in the same order as the null-response
     * branch of handleSuccess.
     */
    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(message = "An error has occurred: $message")
        callbackFailure.invoke()
    }
}
