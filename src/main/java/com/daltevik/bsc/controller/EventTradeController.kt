/*
 * Performs event trades, giving up a required item for an item, gold or coin reward, and queues
 * each trade as a backend call on the shared runner. Item rewards wait for the server and are
 * applied in handleSuccess, while gold and coin rewards update local state at once.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.eventTradev2
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.event.EventTrade
import com.daltevik.doggo.common.api.game.models.event.PostEventTradeRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.removeItem
import com.daltevik.doggo.views.StageScreen

class EventTradeController(
  stageScreen: StageScreen,
  private val successCallback: () -> Unit
) : BackendServiceController<PostEventTradeRequest, Unit>(stageScreen) {

  fun trade(trade: EventTrade) {
    if (trade.reward.itemType != null && trade.reward.amount != null) {
      stageScreen?.beginLoading()
    } else {
      // Currency rewards are applied locally before the call is queued, so handleSuccess skips
      // these trades.
      GlobalState.removeItem(trade.required.type, trade.required.amount)
      // Gold is paid only when positive; otherwise the coin value is applied, even if it is zero.
      if (trade.reward.gold > 0) {
        GlobalState.changeGold(trade.reward.gold, false)
      } else {
        GlobalState.changeCoin(trade.reward.coin, false)
      }
      successCallback()
    }

    var request = PostEventTradeRequest(GlobalState.doggo.doggoName, trade)
    done = false
    if (job == null) {
      // Fold pending requests of earlier controllers of this kind into the new one
      runner.applyRunner { index, oldRunner ->
        if (oldRunner is EventTradeController && index != 0 && !oldRunner.done()) {
          oldRunner.request?.let {
            request = foldCall(it, request, oldRunner)
          }
        }
      }
      this.request = request
      if (replacePreviousCall) {
        runner.applyRunner { _, oldRunner ->
          if (oldRunner is EventTradeController) {
            oldRunner.markDone()
          }
        }
      }
      runner.addRunner(this)
    }
  }

  override fun foldCall(
    oldRequest: PostEventTradeRequest,
    newRequest: PostEventTradeRequest,
    runner: Runner
  ): PostEventTradeRequest {
    // An item reward in either request leaves the old request pending. Because && binds tighter
    // than ||, merging needs both requests to pay gold, or both to pay coin.
    if (newRequest.trade.reward.itemType != null && newRequest.trade.reward.amount != null) {
      return newRequest
    } else if (oldRequest.trade.reward.itemType != null && oldRequest.trade.reward.amount != null) {
      return newRequest
    } else if (newRequest.trade.reward.gold > 0
        && oldRequest.trade.reward.gold > 0
        || newRequest.trade.reward.coin > 0
        && oldRequest.trade.reward.coin > 0) {
      runner.markDone()
      // Example: a pending coin trade with repeat 2 plus a new coin trade with repeat 1 gives one
      // request with repeat 3, and the old controller is marked done so it is not sent separately.
      return newRequest.copy(repeat = newRequest.repeat + oldRequest.repeat)
    }
    return newRequest
  }

  @Throws(InterruptedException::class)
  override fun doCall(request: PostEventTradeRequest): Response<Unit> {
    return DoggoApi.eventTradev2(request)
  }

  override fun handleSuccess(message: String, request: PostEventTradeRequest, response: Unit?) {
    // Currency trades already applied their changes in trade, so only item rewards act here.
    if (request.trade.reward.itemType != null && request.trade.reward.amount != null) {
      stageScreen?.endLoading()
      GlobalState.removeItem(request.trade.required.type, request.trade.required.amount)
      successCallback()
    }
  }

  override fun handleFailure(message: String) {
    stageScreen?.endLoading()
    stageScreen?.showDialogUi("An error has occurred: $message")
  }
}
