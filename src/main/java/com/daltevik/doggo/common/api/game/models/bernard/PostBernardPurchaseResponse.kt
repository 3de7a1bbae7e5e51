/*
 * Carries a purchase result whose equipmentId is nullable and may be absent.
 */
package com.daltevik.doggo.common.api.game.models.bernard

data class PostBernardPurchaseResponse(
    val equipmentId: String?
)
