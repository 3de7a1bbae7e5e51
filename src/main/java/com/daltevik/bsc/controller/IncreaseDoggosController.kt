/*
 * Raises the maximum number of doggos through a backend call queued on the shared runner, folding
 * in pending calls from earlier controllers of the same kind. Local state changes only after the
 * server succeeds, and the stored callback runs on both success and failure.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostIncreaseMaxDoggosRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.increaseMaxDoggos
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.common.api.game.definitions.doggo.increaseNumDoggoPrice

class IncreaseDoggosController(
  stageScreen: StageScreen
) : BackendServiceController<PostIncreaseMaxDoggosRequest, Unit>(stageScreen) {

  /**
   * Set by increaseMaxDoggos before the call is queued; because it is lateinit, reading it in a
   * handler before that assignment throws.
   */
  lateinit var callback: () -> Unit

  fun increaseMaxDoggos(callback: () -> Unit){
    this.callback = callback
    var request = PostIncreaseMaxDoggosRequest()
    done = false
    if (job == null) {
      // Fold pending requests of earlier controllers of this kind into the new one
      runner.applyRunner { index, oldRunner ->
        if (oldRunner is IncreaseDoggosController && index != 0 && !oldRunner.done()) {
          oldRunner.request?.let {
            request = foldCall(it, request, oldRunner)
          }
        }
      }
      this.request = request
      if (replacePreviousCall) {
        runner.applyRunner { _, oldRunner ->
          if (oldRunner is IncreaseDoggosController) {
            oldRunner.markDone()
          }
        }
      }
      runner.addRunner(this)
    }
  }

  @Throws(InterruptedException::class)
  override fun doCall(request: PostIncreaseMaxDoggosRequest): Response<Unit> {
    return DoggoApi.postIncreaseMaxDoggos(request)
  }

  override fun handleSuccess(message: String, request: PostIncreaseMaxDoggosRequest, response: Unit?) {
    // Coins are deducted locally by increaseNumDoggoPrice only once the server accepts the
    // increase.
    GlobalState.increaseMaxDoggos()
    GlobalState.changeCoin(-increaseNumDoggoPrice)
    callback()
  }

  override fun handleFailure(message: String) {
    stageScreen?.showDialogUi("An error has occurred: $message")
    // The callback runs on failure too, so the caller is released whether or not the increase
    // happened.
    callback()
  }
}
