/*
 * Requests an event trade for a named doggo; repeat defaults to one.
 */
package com.daltevik.doggo.common.api.game.models.event

import com.daltevik.doggo.common.api.game.definitions.event.EventTrade

data class PostEventTradeRequest(
    val doggoName: String,
    val trade: EventTrade,
    val repeat: Int = 1,
)
