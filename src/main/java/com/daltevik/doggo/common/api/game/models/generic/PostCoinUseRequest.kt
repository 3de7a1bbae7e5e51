package com.daltevik.doggo.common.api.game.models.generic

/**
 * Use of coins
 */
data class PostCoinUseRequest(
    val coinUse: Long,
)
