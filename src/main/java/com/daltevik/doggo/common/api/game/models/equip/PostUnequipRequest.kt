package com.daltevik.doggo.common.api.game.models.equip

/**
 * post unequip request object
 */
data class PostUnequipRequest(
    val doggoName: String,
    val equipmentId: String
)
