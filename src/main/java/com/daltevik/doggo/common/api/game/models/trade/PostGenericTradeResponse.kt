/*
 * Trade result carrying a gift flag and an optional equipment id that defaults to null.
 */
package com.daltevik.doggo.common.api.game.models.trade

data class PostGenericTradeResponse(
    val gift: Boolean,
    val equipmentId: String?=null,
)
