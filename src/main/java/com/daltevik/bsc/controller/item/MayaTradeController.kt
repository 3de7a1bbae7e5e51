/*
 * Trades with Maya: a trade removes requiredAmount of the required item and grants the traded
 * item. Non-equipable results are applied to GlobalState at once, and their backend success is
 * ignored. Equipable results show a loading state and are applied only in handleSuccess, using the
 * equipmentId returned by the server. Every trade is queued on the runner with the same folding of
 * pending MayaTradeController requests used by the other controllers. A failure ends loading and
 * shows a dialog.
 */
package com.daltevik.bsc.controller.item

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.definitions.maya.getAmount
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeRequest
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.removeItem
import com.daltevik.doggo.screens.play.ui.maya.MayaTradeItem
import com.daltevik.doggo.views.StageScreen

class MayaTradeController(
    stageScreen: StageScreen,
    private val callback: () -> Unit
) : BackendServiceController<PostMayaTradeRequest, PostMayaTradeResponse>(
    stageScreen = stageScreen
) {

    fun mayaTrade(tradeListItem: MayaTradeItem) {
        val request = PostMayaTradeRequest(
            GlobalState.doggo.doggoName,
            tradeListItem.tradeType,
            tradeListItem.requiredAmount
        )
        // Non-equipable items need no server id, so they are applied now with a null equipmentId.
        if (!tradeListItem.tradeType.getItem.isEquipable) {
            applyTrade(request, null)
        } else {
            stageScreen?.beginLoading()
        }
        val queuedRequest = PostMayaTradeRequest(
            GlobalState.doggo.doggoName,
            tradeListItem.tradeType,
            tradeListItem.requiredAmount
        )
        done = false
        // When job is non-null, nothing is queued, but a non-equipable trade has already been
        // applied locally.
        if (job == null) {
            // Fold pending trade calls into this request, then queue this controller
            var folded = queuedRequest
            runner.applyRunner { i: Int, other: Runner ->
                if (other is MayaTradeController && i != 0 && !other.done()) {
                    val pending = other.request
                    if (pending != null) {
                        // Each pending request feeds into the next foldCall, so the result carries
                        // every earlier pending trade.
                        folded = foldCall(pending, folded, other)
                    }
                }
            }
            this.request = folded
            if (replacePreviousCall) {
                // Every queued MayaTradeController is marked, including index 0 and controllers
                // already done.
                runner.applyRunner { _: Int, other: Runner ->
                    if (other is MayaTradeController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    /**
     * For example, with amount 3, three of requiredItem are removed and getAmount(3) of getItem
     * are added, and callback runs after both changes.
     */
    private fun applyTrade(request: PostMayaTradeRequest, equipmentId: String?) {
        GlobalState.removeItem(
            request.tradeType.requiredItem,
            request.amount
        )
        GlobalState.addItem(
            request.tradeType.getItem,
            equipmentId,
            request.tradeType.getAmount(request.amount)
        )
        this.callback()
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostMayaTradeRequest): Response<PostMayaTradeResponse> {
        return DoggoApi.postMayaTrade(request)
    }

    override fun handleSuccess(
        message: String,
        request: PostMayaTradeRequest,
        response: PostMayaTradeResponse?
    ) {
        // Non-equipable trades were applied in mayaTrade, so returning here stops them from being
        // applied twice.
        if (!request.tradeType.getItem.isEquipable) {
            return
        }
        stageScreen?.endLoading()
        // A null response gives a null equipmentId.
        applyTrade(request, response?.equipmentId)
    }

    override fun handleFailure(message: String) {
        // This runs for every trade, including non-equipable ones that never began loading.
        stageScreen?.endLoading()
        stageScreen?.showDialogUi("An error has occurred: $message")
    }


}
