/*
 * Sends a gift to another player: sendGift notifies the caller, deducts the gift from local
 * GlobalState at once, then posts the request through doAction and doCall. Because the deduction
 * comes before the call, handleSuccess has nothing left to do and handleFailure only shows an
 * error dialog.
 */
package com.daltevik.bsc.controller.gift

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.models.gift.PostSendGiftRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.deleteEquipable
import com.daltevik.doggo.global.util.removeItem
import com.daltevik.doggo.views.StageScreen

class SendGiftController(
    stageScreen: StageScreen,
    private val callback: (Boolean) -> Unit,
) : BackendServiceController<PostSendGiftRequest, Unit>(stageScreen) {

    override fun handleSuccess(message: String, request: PostSendGiftRequest, response: Unit?) {

    }
    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(
            "An error has occurred: $message"
        )
    }

    fun sendGift(
        gift: Gift,
        toUsername: String,
        toDoggoName: String,
    ) {
        callback(true)

        // An equipable item with an equipmentId is deleted as one piece, and any other item has
        // its amount removed. A gift lacking either an item type or an amount is treated as gold,
        // e.g. gold 50 calls changeGold(-50).
        if (gift.itemType != null && gift.amount != null) {
            if (gift.itemType.isEquipable && gift.equipmentId != null) {
                GlobalState.deleteEquipable(gift.equipmentId)
            } else {
                GlobalState.removeItem(gift.itemType, gift.amount)
            }
        } else {
            GlobalState.changeGold(-gift.gold)
        }

        doAction(PostSendGiftRequest(
            GlobalState.doggo.doggoName,
            toUsername,
            toDoggoName,
            gift,
        ))
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostSendGiftRequest): Response<Unit> {
        return DoggoApi.postSendGift(request)
    }
}
