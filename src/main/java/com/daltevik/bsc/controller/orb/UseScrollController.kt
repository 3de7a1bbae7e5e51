/*
 * Applies a scroll to equipment with the backend deciding the outcome, so nothing local changes
 * until the response arrives, unlike the orb controllers. On success it ends loading, plays a
 * success or fail sound with a dialog, records the result in GlobalState, then calls back with
 * true. A failed call ends loading, shows the error and calls back with false.
 */
package com.daltevik.bsc.controller.orb

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyScroll
import com.daltevik.doggo.views.StageScreen

class UseScrollController(stageScreen: StageScreen, private val callback: (success: Boolean) -> Unit) : BackendServiceController<PostUseScrollRequest, PostUseScrollResponse>(stageScreen) {
    fun useScroll(equipmentId: String, scrollType: ItemType) {
        val request = PostUseScrollRequest(doggoName = GlobalState.doggo.doggoName, scrollType = scrollType, equipmentId = equipmentId)
        doAction(request)
    }

    override fun doCall(request: PostUseScrollRequest): Response<PostUseScrollResponse> = DoggoApi.postUseScroll(request)

    override fun handleSuccess(message: String, request: PostUseScrollRequest, response: PostUseScrollResponse?) {
        stageScreen?.endLoading()
        // A missing response body counts as not applied, so it takes the failure branch and still
        // updates GlobalState with false.
        val applied = response?.applied ?: false
        if (applied) {
            DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)
            stageScreen?.showDialogUi("Success!")
        } else {
            DoggoSounds.playSound(DoggoSoundEffectsType.FAIL)
            stageScreen?.showDialogUi("Failure. :(")
        }

        GlobalState.applyScroll(request.equipmentId, request.scrollType, applied)

        // True means the call completed, not that the scroll took; the outcome is held only in the
        // dialog and GlobalState.
        callback(true)
    }

    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")

        callback(false)
    }
}
