/*
 * Sends a username, reset code and new password to the backend and reports the outcome through one
 * of two constructor callbacks. It does this by overriding the base controller's doCall,
 * handleSuccess and handleFailure hooks.
 */
package com.daltevik.bsc.controller.password

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostResetPasswordRequest
import com.daltevik.doggo.views.StageScreen

class ChangePasswordController(
        stageScreen: StageScreen,
        val failureCallback: (String) -> Unit,
        val successCallback: () -> Unit
) : BackendServiceController<PostResetPasswordRequest, Unit>(stageScreen) {
    /**
     * Builds the request from the three arguments in this order and hands it to the inherited
     * doAction.
     */
    fun resetPassword(username: String, resetCode: String, password: String) {
        doAction(PostResetPasswordRequest(username, resetCode, password))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostResetPasswordRequest): Response<Unit> =
            DoggoApi.postResetPassword(request)

    /**
     * Message, request and response are all ignored, because the success callback takes no
     * arguments.
     */
    override fun handleSuccess(message: String, request: PostResetPasswordRequest, response: Unit?) {
        successCallback.invoke()
    }

    override fun handleFailure(message: String) {
        failureCallback.invoke(message)
    }

}
