/*
 * Sends a PostDeleteUserCodeRequest for the current user through DoggoApi.postDeleteUserCode and
 * reports the outcome through the two callbacks. deleteUserCode passes the request to the base
 * class's doAction, and the doCall, handleSuccess and handleFailure overrides supply the network
 * call and its two outcomes.
 */
package com.daltevik.bsc.controller.user

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostDeleteUserCodeRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class DeleteUserCodeController(
  stageScreen: StageScreen,
  private val successCallback: () -> Unit,
  private val errorCallback: (String) -> Unit
) : BackendServiceController<PostDeleteUserCodeRequest, Unit>(stageScreen, replacePreviousCall = false) {

  fun deleteUserCode() {
    // The username is read from GlobalState when this runs, not when the controller is built.
    doAction(PostDeleteUserCodeRequest(GlobalState.username))
  }

  override fun doCall(request: PostDeleteUserCodeRequest): Response<Unit> {
    return DoggoApi.postDeleteUserCode(request)
  }

  override fun handleSuccess(
    message: String, request: PostDeleteUserCodeRequest, response: Unit?
  ) {
    stageScreen?.endLoading()
    successCallback()
  }

  override fun handleFailure(message: String) {
    stageScreen?.endLoading()
    errorCallback(message)
  }
}
