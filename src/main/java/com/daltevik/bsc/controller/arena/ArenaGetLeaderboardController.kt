/*
 * Fetches arena rankings from the backend and stores them in the global leaderboard.
 * getLeaderboard raises the shared gettingLeaderboards flag, merges with pending leaderboard
 * requests and queues itself. Because replacePreviousCall is true, earlier queued leaderboard
 * controllers are marked done. Success and failure both lower the flag.
 */
package com.daltevik.bsc.controller.arena

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postGetLeaderboard
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeLeaderboard
import com.daltevik.doggo.views.StageScreen

class ArenaGetLeaderboardController(
  stageScreen: StageScreen,
  private val successCallback: () -> Unit = {},
) : BackendServiceController<PostGetLeaderboardsRequest, PostGetLeaderboardsResponse>(
  stageScreen = stageScreen,
  replacePreviousCall = true,
) {
  fun getLeaderboard() {
    // Set before the in-progress check, so the flag is raised even when this call returns early.
    gettingLeaderboards = true
    val request = PostGetLeaderboardsRequest()
    done = false
    if (job != null) {
      // A call is already in progress; do nothing
      return
    }
    val requestReference =
      runner.run {
        var folded = request
        // Folds unfinished queued leaderboard requests into this one, skipping index 0.
        applyRunner { index, r ->
          if (r is ArenaGetLeaderboardController && index != 0) {
            if (!r.done() && r.request != null) {
              folded = this@ArenaGetLeaderboardController.foldCall(oldRequest = r.request!!, newRequest = folded, runner = r)
            }
          }
        }
        return@run folded
      }
    this.request = requestReference
    // This is always true for this class, so every queued ArenaGetLeaderboardController, including
    // any just folded, is marked done before this one is added.
    if (replacePreviousCall) {
      runner.applyRunner { _, r ->
        if (r is ArenaGetLeaderboardController) {
          r.markDone()
        }
      }
    }
    runner.addRunner(this)
  }

  override fun doCall(request: PostGetLeaderboardsRequest): Response<PostGetLeaderboardsResponse> = DoggoApi.postGetLeaderboard(request = request)

  override fun handleSuccess(
    message: String,
    request: PostGetLeaderboardsRequest,
    response: PostGetLeaderboardsResponse?,
  ) {
    // A null response or null rankings leaves the leaderboard unchanged, yet successCallback still
    // runs.
    response?.rankings?.let {
      GlobalState.changeLeaderboard(
        newDoggos = it,
      )
    }
    gettingLeaderboards = false
    successCallback()
  }

  override fun handleFailure(message: String) {
    gettingLeaderboards = false
    stageScreen?.showDialogUi(message = "An error has occurred: $message")
  }

  companion object {
    /**
     * Shared by all instances through the companion; it stays true until some instance's
     * handleSuccess or handleFailure runs.
     */
    var gettingLeaderboards = false
  }
}
