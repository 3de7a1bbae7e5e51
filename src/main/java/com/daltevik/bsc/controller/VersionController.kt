/*
 * Sends the app's build number, version string and platform name to the backend, then decides from
 * the reply whether the player may continue. doVersionCall builds the request, merges it with
 * pending version requests and queues this controller on the shared runner. doCall performs the
 * network post, and results arrive in handleSuccess or handleFailure. A build below the server's
 * minimum blocks play behind an update dialog that opens the store and then ends the process;
 * otherwise successCallback runs.
 */
package com.daltevik.bsc.controller

import com.badlogic.gdx.Gdx
import com.daltevik.bsc.api.DoggoApi
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.version.PostVersionRequest
import com.daltevik.doggo.common.api.game.models.version.PostVersionResponse
import com.daltevik.doggo.views.StageScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class VersionController(
  stageScreen: StageScreen,
  private val successCallback: () -> Unit,
) : BackendServiceController<PostVersionRequest, PostVersionResponse>(
  stageScreen = stageScreen,
) {
  /**
   * Scope owned by this controller for the delayed exit; SupervisorJob keeps one failing child
   * from cancelling the scope, and Dispatchers.Default runs it on the shared background pool.
   */
  private val versionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  fun doVersionCall(
    buildNumber: Int,
    versionString: String,
  ) {
    val request =
      PostVersionRequest(
        buildNumber = buildNumber,
        versionString = versionString,
        platform = MainGame.platformFields.platformName,
      )
    done = false
    // Returns without queuing while this controller already has a job, so repeat calls during a
    // request are ignored, though done was still reset above.
    if (job != null) {
      // A call is already in progress; do nothing
      return
    }
    val requestReference =
      runner.run {
        var folded = request
        // Folds every unfinished queued VersionController request into the new one, skipping index
        // 0, so several pending checks collapse into one request.
        applyRunner { index, r ->
          if (r is VersionController && index != 0) {
            if (!r.done() && r.request != null) {
              folded = this@VersionController.foldCall(oldRequest = r.request!!, newRequest = folded, runner = r)
            }
          }
        }
        return@run folded
      }
    this.request = requestReference
    // Uses the base class default for replacePreviousCall; when it is set, every queued
    // VersionController is marked done.
    if (replacePreviousCall) {
      runner.applyRunner { _, r ->
        if (r is VersionController) {
          r.markDone()
        }
      }
    }
    // Added last, after folding and marking, so this controller is not among the runners it marks
    // done.
    runner.addRunner(this)
  }

  override fun doCall(request: PostVersionRequest): Response<PostVersionResponse> = DoggoApi.postVersion(request = request)

  override fun handleSuccess(
    message: String,
    request: PostVersionRequest,
    response: PostVersionResponse?,
  ) {
    requireNotNull(response)
    val minBuildNumber = response.minBuildNumber
    // The test is strictly below: build 41 against a minimum of 42 shows the dialog, while build
    // 42 passes.
    if (request.buildNumber < minBuildNumber) {
      stageScreen?.showDialogUi(
        message = "App Update Required.\n\n" +
          "You are on version ${request.versionString}. " +
          "Please update your app to version ${response.minVersionString} in the ${MainGame.platformFields.storeName}.",
        okText = "Update",
        callback = {
          Gdx.net.openURI(MainGame.platformFields.storeUrl)
          versionScope.launch {
            // The process exits 500 ms after the store URL is opened.
            delay(500)
            exitProcess(0)
          }
        },
      )
    } else {
      successCallback()
    }
  }

  override fun handleFailure(message: String) {
    // On failure successCallback never runs; only an error dialog is shown.
    stageScreen?.showDialogUi(message = "An error has occurred: $message")
  }
}
