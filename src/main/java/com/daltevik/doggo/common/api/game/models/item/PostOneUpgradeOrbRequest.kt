/*
 * Pairs a doggo name with an equipment id as one request value.
 */
package com.daltevik.doggo.common.api.game.models.item

data class PostOneUpgradeOrbRequest(
    val doggoName: String,
    val equipmentId: String
)
