package com.daltevik.doggo.common.api.game.models.equip

/**
 * post equip request object
 */
data class PostEquipRequest(
    val doggoName: String,
    val equipmentId: String?,
    val unequipId: String?
)
