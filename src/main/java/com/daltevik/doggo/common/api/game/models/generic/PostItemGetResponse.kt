/*
 * Gives a gift flag and an equipment id that may be null.
 */
package com.daltevik.doggo.common.api.game.models.generic

data class PostItemGetResponse(
    val isGift: Boolean,
    val equipmentId: String?,
)
