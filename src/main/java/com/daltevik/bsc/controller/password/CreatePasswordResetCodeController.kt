/*
 * Asks the backend to create a password reset code for a single username. It routes the outcome to
 * one of two constructor callbacks through overrides of the base controller's hooks.
 */
package com.daltevik.bsc.controller.password

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostCreatePasswordResetCodeRequest
import com.daltevik.doggo.views.StageScreen

class CreatePasswordResetCodeController(
        stageScreen: StageScreen,
        val failureCallback: (String) -> Unit,
        val successCallback: () -> Unit
) : BackendServiceController<PostCreatePasswordResetCodeRequest, Unit>(stageScreen) {
    /**
     * Only the username is sent, and the request is passed to the inherited doAction.
     */
    fun createPasswordResetCode(username: String) {
        doAction(PostCreatePasswordResetCodeRequest(username))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostCreatePasswordResetCodeRequest): Response<Unit> =
            DoggoApi.postCreatePasswordResetCode(request)

    /**
     * The Unit response carries nothing, so only successCallback runs.
     */
    override fun handleSuccess(message: String, request: PostCreatePasswordResetCodeRequest, response: Unit?) {
        successCallback.invoke()
    }

    override fun handleFailure(message: String) {
        failureCallback.invoke(message)
    }

}
