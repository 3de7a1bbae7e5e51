/*
 * Answer to a Maya trade, where equipmentId is nullable, so callers must handle its absence.
 */
package com.daltevik.doggo.common.api.game.models.maya

data class PostMayaTradeResponse(
    val equipmentId: String?
)
