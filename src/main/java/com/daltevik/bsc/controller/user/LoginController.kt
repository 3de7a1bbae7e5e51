package com.daltevik.bsc.controller.user

import com.daltevik.bsc.AuthToken
import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postLogin
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostLoginRequest
import com.daltevik.doggo.common.api.game.models.user.PostLoginResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.menu.ui.SelectDoggoUI
import com.daltevik.doggo.views.StageScreen

class LoginController(
  stageScreen: StageScreen,
  private val selectDoggoUi: SelectDoggoUI
) : BackendServiceController<PostLoginRequest, PostLoginResponse>(stageScreen, replacePreviousCall = false) {
  /**
   * Only doLogin assigns this. A response arriving first would throw
   * UninitializedPropertyAccessException.
   */
  private lateinit var callback: (String) -> Unit

  fun doLogin(callBack: (String) -> Unit) {
    callback = callBack
    // Reads the top-level input fields, which must be assigned beforehand or this throws.
    doAction(PostLoginRequest(inputUsername, inputPassword, MainGame.platformFields.platformName))
  }

  override fun doCall(request: PostLoginRequest): Response<PostLoginResponse> {
    return DoggoApi.postLogin(request)
  }

  /**
   * Do something with the returned data (responseBody) from a successful network call.
   *
   * @param message Human-friendly feedback message.
   * @param request The request of the network call.
   * @param response The response of the network call.
   */
  override fun handleSuccess(
    message: String,
    request: PostLoginRequest,
    response: PostLoginResponse?
  ) {
    // A null body returns without calling callback, so the caller gets no reply at all.
    if (response == null) {
      return
    }
    // All user state is set before refreshUser and the callback run, so both see the logged-in
    // user.
    GlobalState.authToken = AuthToken(
      response.username,
      response.authToken
    )
    GlobalState.username = response.username
    GlobalState.user = response
    GlobalState.isLoggedIn = true
    selectDoggoUi.refreshUser()
    callback(message)
  }

  /**
   * Do something with the returned data (responseBody) from an unsuccessful network call.
   *
   * @param message Human-friendly feedback message.
   */
  override fun handleFailure(message: String) {
    // Failure changes no GlobalState.
    callback(message)
  }
}
