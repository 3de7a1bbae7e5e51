/*
 * Sends a PostDeleteUserRequest built from a caller-supplied code through DoggoApi.postDeleteUser,
 * with the base class's doAction driving the call. On both success and failure it ends the stage's
 * loading state first, then calls successCallback or passes the failure message to errorCallback.
 */
package com.daltevik.bsc.controller.user

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostDeleteUserRequest
import com.daltevik.doggo.views.StageScreen

class DeleteUserController(
  stageScreen: StageScreen,
  private val successCallback: () -> Unit,
  private val errorCallback: (String) -> Unit
) : BackendServiceController<PostDeleteUserRequest, Unit>(stageScreen, replacePreviousCall = false) {

  fun deleteUser(code: String) {
    doAction(PostDeleteUserRequest(code))
  }

  override fun doCall(request: PostDeleteUserRequest): Response<Unit> {
    return DoggoApi.postDeleteUser(request)
  }

  override fun handleSuccess(
    message: String, request: PostDeleteUserRequest, response: Unit?
  ) {
    // If stageScreen is null, only the callback runs.
    stageScreen?.endLoading()
    successCallback()
  }

  override fun handleFailure(message: String) {
    stageScreen?.endLoading()
    errorCallback(message)
  }
}
