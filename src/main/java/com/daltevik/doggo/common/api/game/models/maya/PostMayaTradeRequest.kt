/*
 * Request body for a Maya trade, naming the doggo, the trade type and the amount.
 */
package com.daltevik.doggo.common.api.game.models.maya

import com.daltevik.doggo.common.api.game.definitions.maya.MayaTrade

data class PostMayaTradeRequest(
    val doggoName: String,
    val tradeType: MayaTrade,
    val amount: Int
)
