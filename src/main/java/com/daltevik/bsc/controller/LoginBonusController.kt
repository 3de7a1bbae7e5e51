/*
 * Requests the login bonus for the current doggo through a backend call queued on the shared
 * runner, folding in pending calls from earlier controllers of the same kind. The callback
 * receives the server response on success and null on failure, though a successful response may
 * itself be null.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postLoginBonus
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class LoginBonusController(
  stageScreen: StageScreen,
  private val callback: (PostLoginBonusResponse?) -> Unit
) : BackendServiceController<PostLoginBonusRequest, PostLoginBonusResponse>(stageScreen) {

  fun retrieveLoginBonus() {
    // The request is keyed by the doggo name read from GlobalState at the time of the call.
    var request = PostLoginBonusRequest(GlobalState.doggo.doggoName)
    done = false
    if (job == null) {
      // Fold pending requests of earlier controllers of this kind into the new one
      runner.applyRunner { index, oldRunner ->
        if (oldRunner is LoginBonusController && index != 0 && !oldRunner.done()) {
          oldRunner.request?.let {
            request = foldCall(it, request, oldRunner)
          }
        }
      }
      this.request = request
      if (replacePreviousCall) {
        runner.applyRunner { _, oldRunner ->
          if (oldRunner is LoginBonusController) {
            oldRunner.markDone()
          }
        }
      }
      runner.addRunner(this)
    }
  }

  @Throws(InterruptedException::class)
  override fun doCall(request: PostLoginBonusRequest): Response<PostLoginBonusResponse> {
    return DoggoApi.postLoginBonus(request)
  }

  override fun handleSuccess(
    message: String,
    request: PostLoginBonusRequest,
    response: PostLoginBonusResponse?
  ) {
    callback(response)
  }

  override fun handleFailure(message: String) {
    // Loading is ended only on failure; success just hands the response to the callback.
    stageScreen?.endLoading()
    callback(null)
  }
}
