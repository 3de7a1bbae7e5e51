/*
 * Equips or unequips an item for the current doggo. Each call plays the equip sound, changes
 * GlobalState locally and fires successCallback before anything is sent. It then builds a
 * PostEquipRequest and queues this controller on the runner. Both public methods use the same
 * queueing steps: the pending requests of other unfinished EquipControllers are folded into this
 * one, earlier equip controllers may be marked done, and then this controller is added. A backend
 * success changes nothing more, and a failure only shows a dialog.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.models.equip.PostEquipRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.equip
import com.daltevik.doggo.global.util.unequip
import com.daltevik.doggo.views.StageScreen

class EquipController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit
) : BackendServiceController<PostEquipRequest, Unit>(
    stageScreen = stageScreen
) {
    fun equip(equipable: Equipable) {
        DoggoSounds.playSound(DoggoSoundEffectsType.EQUIP)
        // GlobalState.equip returns the slot position that becomes the request's third argument,
        // so the local equip must happen before the request is built.
        val position = GlobalState.equip(equipable)
        this.successCallback()
        val equipRequest =
            PostEquipRequest(GlobalState.doggo.doggoName, equipable.id(), position)
        // Clearing done makes later equip calls see this controller as unfinished when they run
        // their fold check.
        done = false
        // When job is non-null, nothing is queued and request keeps its earlier value, even though
        // local state has already changed.
        if (job == null) {
            // Fold pending equip calls into this request, then queue this controller
            var folded = equipRequest
            runner.applyRunner { i: Int, other: Runner ->
                if (other is EquipController && i != 0 && !other.done()) {
                    val pending = other.request
                    if (pending != null) {
                        // Each pending request folds into the running result, so with two pending
                        // controllers foldCall runs twice, and the second call takes the first
                        // call's output.
                        folded = foldCall(pending, folded, other)
                    }
                }
            }
            request = folded
            if (replacePreviousCall) {
                // Unlike the fold pass, this pass skips no index and does not check done, so every
                // queued EquipController is marked.
                runner.applyRunner { _: Int, other: Runner ->
                    if (other is EquipController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    fun unequip(equipable: Equipable) {
        DoggoSounds.playSound(DoggoSoundEffectsType.EQUIP)
        GlobalState.unequip(equipable)
        successCallback()
        // Unequip sends null where equip sends the item id, and sends the item id where equip
        // sends the position.
        val equipRequest = PostEquipRequest(GlobalState.doggo.doggoName, null, equipable.id())
        done = false
        if (job == null) {
            // Fold pending equip calls into this request, then queue this controller
            var folded = equipRequest
            runner.applyRunner { i: Int, other: Runner ->
                if (other is EquipController && i != 0 && !other.done()) {
                    val pending = other.request
                    if (pending != null) {
                        folded = foldCall(pending, folded, other)
                    }
                }
            }
            request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _: Int, other: Runner ->
                    if (other is EquipController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostEquipRequest): Response<Unit> {
        return DoggoApi.postEquip(request)
    }

    override fun handleSuccess(message: String, request: PostEquipRequest, response: Unit?) {
        //do nothing
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
