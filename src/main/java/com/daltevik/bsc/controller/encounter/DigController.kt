/*
 * Records a dig's gold, coin and item gains in GlobalState at once, then reports them to the
 * backend. dig updates local state first and builds a PostDigRequest. While no job is set, it
 * merges every other pending DigController request into that request via foldCall, so digs queued
 * before the runner reaches them go out as one summed request. A successful response that flags a
 * gift starts a gift check, and failures show an error dialog.
 */
package com.daltevik.bsc.controller.encounter

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.dig
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigRequest
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.views.StageScreen

class DigController(
    stageScreen: StageScreen
) : BackendServiceController<PostDigRequest, PostDigResponse>(
    stageScreen
) {

    fun dig(gold: Long, coin: Long, items: Map<ItemType, Int>) {
        GlobalState.changeGold(gold)
        GlobalState.changeCoin(coin)
        items.forEach {
            // Each item type is added locally only if hasSpace allows that amount, while the
            // request built below carries the full items map.
            if (GlobalState.hasSpace(it.key, it.value)) {
                GlobalState.addItem(it.key, amount = it.value)
            }
        }

        val request = PostDigRequest(GlobalState.doggo.doggoName, gold, coin, items)
        done = false

        if (job == null) {
            var newRequest = request
            runner.applyRunner { i, runner ->
                if (runner is DigController && 0 != i) {
                    if (!runner.done())
                        runner.request?.let {
                            newRequest = foldCall(
                                it,
                                newRequest,
                                runner
                            )
                        }
                }
            }
            this.request = newRequest

            // With replacePreviousCall set, every DigController on the runner is marked done
            // before this one is added, including the one at index 0 that the fold skips.
            if (replacePreviousCall) {
                runner.applyRunner { i, r ->
                    if (r is DigController) {
                        r.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    /**
     * Merges a pending request into the new one, summing gold, coins and item counts.
     */
    override fun foldCall(oldRequest: PostDigRequest, newRequest: PostDigRequest, runner: Runner): PostDigRequest {
        // The old runner is marked done here because its amounts are carried into the returned
        // request.
        runner.markDone()
        val items = newRequest.items?.toMutableMap() ?: mutableMapOf()
        // Counts are summed per item type, so new {A=2} and old {A=3, B=1} give {A=5, B=1}. A null
        // map counts as empty, and doggoName comes from the newer request.
        oldRequest.items?.entries?.forEach {
            if (items.containsKey(it.key)) {
                items[it.key] = items[it.key]!! + it.value
            } else {
                items[it.key] = (it.value)
            }
        }

        return PostDigRequest(
            newRequest.doggoName,
            oldRequest.gold + newRequest.gold,
            oldRequest.coin + newRequest.coin,
            items
        )
    }

    override fun doCall(request: PostDigRequest): Response<PostDigResponse> {
        return DoggoApi.dig(request)
    }

    override fun handleSuccess(message: String, request: PostDigRequest, response: PostDigResponse?) {
        // A null response counts as no gift, and stageScreen must be non-null here or the !!
        // throws.
        if (response?.gift == true) {
            //Checks if there is a gift available
            CheckGiftsController(stageScreen!!).checkGifts()
        }
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
