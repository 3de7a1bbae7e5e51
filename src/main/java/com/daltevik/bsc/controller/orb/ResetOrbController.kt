/*
 * Spends a reset orb on a piece of equipment the same way: it plays the upgrade sound, updates
 * GlobalState and runs the callback at once, then sends the request to the backend through
 * BackendServiceController. Errors surface only as a dialog, and the local change is not reverted.
 */
package com.daltevik.bsc.controller.orb

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostResetOrbRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.useResetOrb
import com.daltevik.doggo.views.StageScreen

class ResetOrbController(stageScreen: StageScreen, private val callback: () -> Unit) : BackendServiceController<PostResetOrbRequest, Unit>(stageScreen) {
    fun doResetOrb(equipmentId: String) {
        DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)
        GlobalState.useResetOrb(equipmentId)
        callback()

        // The doggo name is read when the request is built, after the local update, and the
        // backend receives only the name and the equipment id.
        val request = PostResetOrbRequest(doggoName = GlobalState.doggo.doggoName, equipmentId = equipmentId)
        doAction(request)
    }

    override fun doCall(request: PostResetOrbRequest): Response<Unit> = DoggoApi.useResetOrb(request)

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    override fun handleSuccess(message: String, request: PostResetOrbRequest, response: Unit?) {
        /* Do nothing */
    }
}
