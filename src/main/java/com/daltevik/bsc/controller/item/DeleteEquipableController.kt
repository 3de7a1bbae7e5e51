/*
 * Deletes an equipable optimistically: it is removed from global state and the caller is notified
 * before the backend delete request goes through doAction. A success needs no further work, and a
 * failure only shows an error dialog without restoring the removed equipable.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.models.equip.PostDeleteEquipRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.deleteEquipable
import com.daltevik.doggo.views.StageScreen

class DeleteEquipableController(stageScreen: StageScreen, private val successCallback: () -> Unit) :
    BackendServiceController<PostDeleteEquipRequest, Unit>(stageScreen) {

    fun deleteEquip(equipmentId: String, category: ItemCategory) {
        // The local removal comes first, so the callback on the next line already sees the
        // equipable gone.
        GlobalState.deleteEquipable(equipmentId)
        successCallback.invoke()
        doAction(
            PostDeleteEquipRequest(
                doggoName = GlobalState.doggo.doggoName,
                equipmentId = equipmentId,
                category = category
            )
        )
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostDeleteEquipRequest) =
        DoggoApi.deleteEquip(request)

    override fun handleSuccess(
        message: String,
        request: PostDeleteEquipRequest,
        response: Unit?
    ) {
        //no-op
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(message = "An error has occurred: $message")
    }
}
