/*
 * Asks the backend whether a reset code is valid for a username, without setting a password. It
 * forwards the result either to a no-argument success callback or to a failure callback that takes
 * a message.
 */
package com.daltevik.bsc.controller.password

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostCheckPasswordResetCodeRequest
import com.daltevik.doggo.views.StageScreen

class CheckPasswordResetCodeController(
        stageScreen: StageScreen,
        val failureCallback: (String) -> Unit,
        val successCallback: () -> Unit
) : BackendServiceController<PostCheckPasswordResetCodeRequest, Unit>(stageScreen) {
    fun checkPasswordResetCode(username: String, resetCode: String) {
        doAction(PostCheckPasswordResetCodeRequest(username, resetCode))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostCheckPasswordResetCodeRequest): Response<Unit> =
            DoggoApi.postCheckPasswordResetCode(request)

    override fun handleSuccess(message: String, request: PostCheckPasswordResetCodeRequest, response: Unit?) {
        successCallback.invoke()
    }

    /**
     * The failure message reaches failureCallback unchanged.
     */
    override fun handleFailure(message: String) {
        failureCallback.invoke(message)
    }

}
