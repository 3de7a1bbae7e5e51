/*
 * Starts a quest by updating local state first and sending the request afterwards. startQuest
 * applies the quest to GlobalState and fires the callback at once, then queues the request in the
 * shared runner, folding in pending requests from other QuestStartController entries. The reply
 * carries no data, so success does nothing and failure only shows a dialog.
 */
package com.daltevik.bsc.controller.quest

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestStartRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.startQuest
import com.daltevik.doggo.views.StageScreen

import kotlin.Unit

class QuestStartController(stageScreen: StageScreen, private val successCallback: () -> Unit) : BackendServiceController<PostQuestStartRequest, Unit>(stageScreen) {
  fun startQuest(quest: Quest) {
    // The local start happens before the call, and a failed call does not undo it.
    GlobalState.startQuest(quest)
    successCallback()

    val request = PostQuestStartRequest(
        doggoName = GlobalState.doggo.doggoName,
        quest = quest
    )

    done = false
    if (job == null) {
      // Fold pending requests of other active controllers of this type into the new one
      var foldedRequest = request
      // The entry at index 0 and finished controllers are left out of the fold.
      runner.applyRunner { i, other ->
        if (other is QuestStartController && i != 0 && !other.done()) {
          val previous = other.request
          if (previous != null) {
            foldedRequest = foldCall(previous, foldedRequest, other)
          }
        }
      }
      this.request = foldedRequest
      if (replacePreviousCall) {
        runner.applyRunner { _, other ->
          if (other is QuestStartController) {
            other.markDone()
          }
        }
      }
      runner.addRunner(this)
    }
  }

  override fun doCall(request: PostQuestStartRequest): Response<Unit> {
    return DoggoApi.postQuestStart(request)
  }

  /**
   * Local state was already updated in startQuest, so success has nothing to apply.
   */
  override fun handleSuccess(message: String, request: PostQuestStartRequest, response: Unit?) {
  }

  override fun handleFailure(message: String) {
    stageScreen?.showDialogUi("An error has occurred: $message")
  }
}
