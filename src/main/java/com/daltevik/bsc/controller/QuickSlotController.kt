/*
 * Updates a quick slot locally, runs the callback, and then posts the change to the backend
 * through the shared runner. Local state and the callback are updated before any network call.
 * Because handleFailure does nothing, a failed request leaves the local change in place.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.item.PostQuickSlotRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.quickSlot
import com.daltevik.doggo.views.StageScreen

class QuickSlotController(
    stageScreen: StageScreen,
    private val callback: () -> Unit
) : BackendServiceController<PostQuickSlotRequest, Unit>(stageScreen) {

    fun setQuickSlot(itemType: ItemType?, skill: Skill?, index: Int) {
        // Stores the slot as an index-to-QuickSlot pair in GlobalState right away. For example,
        // setQuickSlot(null, skill, 2) records slot 2 with a null item type and that skill.
        GlobalState.quickSlot(index to QuickSlot(itemType = itemType, skill = skill))
        callback()
        val newRequest = PostQuickSlotRequest(
            doggoName = GlobalState.doggo.doggoName,
            index = index,
            itemType = itemType,
            skill = skill,
        )
        done = false
        if (job == null) {
            // Fold pending requests of other queued quick slot controllers into the new one
            var req = newRequest
            // Pending requests from other queued quick slot controllers are merged into the new
            // one by foldCall. The controller at index 0 and any already done are skipped.
            runner.applyRunner { i, r ->
                if (r is QuickSlotController && i != 0 && !r.done()) {
                    val pending = r.request
                    if (pending != null)
                        req = foldCall(pending, req, r)
                }
            }

            request = req
            if (replacePreviousCall)
                runner.applyRunner { _, r ->
                    if (r is QuickSlotController)
                        r.markDone()
                }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostQuickSlotRequest): Response<Unit> = DoggoApi.postQuickSlot(request)

    override fun handleSuccess(message: String, request: PostQuickSlotRequest, response: Unit?) {}

    override fun handleFailure(message: String) {}
}
