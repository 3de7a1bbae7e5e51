/*
 * Has the same shape as the upgrade orb request: a doggo name and an equipment id.
 */
package com.daltevik.doggo.common.api.game.models.item

data class PostResetOrbRequest(
    val doggoName: String,
    val equipmentId: String
)
