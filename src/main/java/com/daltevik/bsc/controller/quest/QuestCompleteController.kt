/*
 * Completes a quest on the backend and applies the result to local game state. An equipable reward
 * needs the equipment id from the server, so completeQuest shows loading and defers local
 * completion to handleSuccess; any other reward is applied and reported at once. The request then
 * joins the shared runner, after folding in the requests of other pending controllers of this
 * type. With replacePreviousCall set, those controllers are marked done.
 */
package com.daltevik.bsc.controller.quest

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteRequest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.completeQuest
import com.daltevik.doggo.views.StageScreen

import kotlin.Unit

class QuestCompleteController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
) : BackendServiceController<PostQuestCompleteRequest, PostQuestCompleteResponse>(stageScreen) {
    fun completeQuest(quest: Quest) {
        // The reward item's first element picks the path: equipable items wait for the server
        // response, and everything else, including no item, completes locally now.
        val rewardItem = quest.reward.item?.first
        if (rewardItem != null && rewardItem.isEquipable) {
            stageScreen?.beginLoading()
        } else {
            GlobalState.completeQuest(quest, equipmentId = null)
            successCallback()
        }

        val request = PostQuestCompleteRequest(
            doggoName = GlobalState.doggo.doggoName,
            quest = quest
        )

        // A job already existing means this controller is in flight, so the request is neither
        // rebuilt nor queued again.
        done = false
        if (job == null) {
            // Fold pending requests of other active controllers of this type into the new one
            var foldedRequest = request
            // The entry at index 0 and controllers already done are skipped; each remaining
            // request is folded with the accumulated one in runner order.
            runner.applyRunner { i, other ->
                if (other is QuestCompleteController && i != 0 && !other.done()) {
                    val previous = other.request
                    if (previous != null) {
                        foldedRequest = foldCall(previous, foldedRequest, other)
                    }
                }
            }
            this.request = foldedRequest
            if (replacePreviousCall) {
                // This controller is not yet in the runner, so only earlier entries are marked
                // done.
                runner.applyRunner { _, other ->
                    if (other is QuestCompleteController) {
                        other.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostQuestCompleteRequest): Response<PostQuestCompleteResponse> {
        return DoggoApi.postQuestComplete(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostQuestCompleteRequest,
        response: PostQuestCompleteResponse?
    ) {
        // Non-equipable rewards were applied in completeQuest already, so success only finishes
        // the equipable case.
        val rewardItem = request.quest.reward.item?.first
        if (rewardItem != null && rewardItem.isEquipable) {
            stageScreen?.endLoading()
            GlobalState.completeQuest(request.quest, response?.equipmentId)
            successCallback()
        }
    }

    override fun handleFailure(message: String) {
        // Loading is ended even when completeQuest never began it.
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
