/*
 * Claims a batch of gifts by id from the backend and applies them to the local GlobalState.
 * receiveGift either applies the batch at once or shows a loading screen and waits, then sends the
 * request through doAction; handleSuccess applies any deferred gifts using the server's per-id
 * equipment and pet data. Both methods evaluate the same condition, so they must be kept in step.
 */
package com.daltevik.bsc.controller.gift

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postReceiveGift
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftRequestv2
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftResponsev2
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyGift
import com.daltevik.doggo.global.util.getGift
import com.daltevik.doggo.views.StageScreen

class ReceiveGiftController(
    stageScreen: StageScreen,
    private val successCallback: () -> Unit,
) : BackendServiceController<PostReceiveGiftRequestv2, PostReceiveGiftResponsev2>(stageScreen) {
    fun receiveGift(ids: List<String>) {
        // Ids with no matching local gift are dropped here, but the request still sends the full
        // id list.
        val gifts = ids.mapNotNull { GlobalState.getGift(it) }

        // `isEquipable != false` also holds when the item type is null, so a gift with amount 2
        // and no item type waits too. One such gift defers the whole batch.
        if (gifts.any { it.amount != null && (it.itemType?.isEquipable != false) }) {
            // needs loading screen
            stageScreen?.beginLoading()
        } else {
            gifts.forEach { gift ->
                GlobalState.applyGift(gift, null, null, null)
            }
            successCallback()
        }

        doAction(PostReceiveGiftRequestv2(
            GlobalState.doggo.doggoName,
            ids,
        ))
    }
    @Throws(InterruptedException::class)
    override fun doCall(request: PostReceiveGiftRequestv2): Response<PostReceiveGiftResponsev2> {
        return DoggoApi.postReceiveGift(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostReceiveGiftRequestv2,
        response: PostReceiveGiftResponsev2?
    ) {
        val gifts = request.ids.mapNotNull { GlobalState.getGift(it) }

        if (gifts.any { it.amount != null && (it.itemType?.isEquipable != false) }) {
            // needs loading screen
            stageScreen?.endLoading()

            gifts.forEach { gift ->
                val existing = response?.idToResponses?.get(gift.id)
                GlobalState.applyGift(
                    gift,
                    existing?.equipmentId,
                    existing?.existingEquipment,
                    existing?.existingPet,
                )
            }
            successCallback()
        }
    }

    override fun handleFailure(message: String) {
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message",)
    }
}
