/*
 * Applies an arena fight's rewards to the local game state and reports the result to the backend.
 * fightResult credits coins, gold and experience at once and records an arena win title action. It
 * then merges the request with pending reports and queues itself on the shared runner. On success
 * the doggo's arena rank is replaced with the server's value and, when an orb was won, gifts are
 * checked; failures show an error dialog.
 */
package com.daltevik.bsc.controller.arena

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postFightResult
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.getExperience
import com.daltevik.doggo.global.util.titleAction
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.common.api.game.models.pvp.PvpConsts

class ArenaFightResultController(
  stageScreen: StageScreen,
) : BackendServiceController<PostFightResultRequest, PostFightResultResponse>(
  stageScreen = stageScreen,
) {
  fun fightResult(
    request: PostFightResultRequest,
  ) {
    // stageScreen!! throws here when the screen is null.
    if (request.win) {
      GlobalState.titleAction(
        action = TitleAction.ARENA_WIN,
        stageScreen = stageScreen!!,
        1,
      )
    }
    // Rewards go into GlobalState before the in-progress check, so they are applied even when this
    // call returns early without queuing a request.
    GlobalState.changeCoin(
      amount = request.winCoin,
      notification = false,
    )
    GlobalState.changeGold(gold = request.winGold, false)
    GlobalState.getExperience(experience = request.winExp, notification = false)
    done = false
    if (job != null) {
      // A call is already in progress; do nothing
      return
    }
    val requestReference =
      runner.run {
        var folded = request
        // Folds every unfinished queued ArenaFightResultController request into this one, skipping
        // index 0, so pending reports merge into a single request.
        applyRunner { index, r ->
          if (r is ArenaFightResultController && index != 0) {
            if (!r.done() && r.request != null) {
              folded = this@ArenaFightResultController.foldCall(oldRequest = r.request!!, newRequest = folded, runner = r)
            }
          }
        }
        return@run folded
      }
    this.request = requestReference
    // replacePreviousCall is not passed in the constructor, so this branch follows the base class
    // default.
    if (replacePreviousCall) {
      runner.applyRunner { _, r ->
        if (r is ArenaFightResultController) {
          r.markDone()
        }
      }
    }
    runner.addRunner(this)
  }

  override fun doCall(request: PostFightResultRequest): Response<PostFightResultResponse> = DoggoApi.postFightResult(request = request)

  override fun handleSuccess(
    message: String,
    request: PostFightResultRequest,
    response: PostFightResultResponse?,
  ) {
    // A missing response or newRank sets the rank to PvpConsts.DEFAULT_RANK rather than keeping
    // the old rank; copy keeps every other doggo field.
    val doggo =
      GlobalState.doggo.copy(
        arenaRank = response?.newRank ?: PvpConsts.DEFAULT_RANK,
      )
    GlobalState.doggo = doggo
    // A non-null winOrbType starts a new CheckGiftsController on the same screen, which throws if
    // the screen is null.
    if (request.winOrbType != null) {
      CheckGiftsController(
        stageScreen = stageScreen!!,
      ).checkGifts()
    }
  }

  override fun handleFailure(message: String) {
    stageScreen?.showDialogUi(message = "An error has occurred: $message")
  }
}
