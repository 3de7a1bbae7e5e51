/*
 * Sends an email verification code to the backend and routes the outcome to a success or failure
 * callback supplied at construction.
 */
package com.daltevik.bsc.controller.password

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostVerifyEmailRequest
import com.daltevik.doggo.views.StageScreen

class VerifyEmailController(
        stageScreen: StageScreen,
        val failureCallback: (String) -> Unit,
        val successCallback: () -> Unit
) : BackendServiceController<PostVerifyEmailRequest, Unit>(stageScreen){
    /**
     * The request holds only the code, with no username, and is handed to doAction, which is
     * inherited from the base controller.
     */
    fun verifyEmail(code: String) {
        doAction(PostVerifyEmailRequest(code))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostVerifyEmailRequest): Response<Unit> =
            DoggoApi.postVerifyEmail(request)

    override fun handleSuccess(message: String, request: PostVerifyEmailRequest, response: Unit?) {
        successCallback.invoke()
    }

    /**
     * The failure message is forwarded unchanged to failureCallback.
     */
    override fun handleFailure(message: String) {
        failureCallback.invoke(message)
    }
}
