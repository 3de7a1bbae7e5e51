/*
 * Spends one upgrade orb on a piece of equipment optimistically: the sound, the local GlobalState
 * change and the caller's callback all happen before the request goes to the backend through
 * BackendServiceController. A failed call only shows an error dialog and leaves the local change
 * in place, and success does nothing further.
 */
package com.daltevik.bsc.controller.orb

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostOneUpgradeOrbRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.useOneUpgradeOrb
import com.daltevik.doggo.views.StageScreen

class OneUpgradeOrbController(stageScreen: StageScreen, private val callback: () -> Unit) : BackendServiceController<PostOneUpgradeOrbRequest, Unit>(stageScreen) {
    fun doOneUpgradeOrb(equipmentId: String) {
        DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)
        // The callback runs after this, so whatever it reads already reflects the spent orb.
        GlobalState.useOneUpgradeOrb(equipmentId)
        callback()

        val request = PostOneUpgradeOrbRequest(doggoName = GlobalState.doggo.doggoName, equipmentId = equipmentId)
        doAction(request)
    }

    override fun doCall(request: PostOneUpgradeOrbRequest): Response<Unit> = DoggoApi.useOneUpgradeOrb(request)

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }

    override fun handleSuccess(message: String, request: PostOneUpgradeOrbRequest, response: Unit?) {
        /* Do nothing */
    }
}
