/*
 * Request body naming a doggo and one GenericTrade entry to perform.
 */
package com.daltevik.doggo.common.api.game.models.trade

data class PostGenericTradeRequest(
    val doggoName: String,
    val trade: GenericTrade
)
