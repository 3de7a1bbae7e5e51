package com.daltevik.doggo.common.api.game.models.equip

import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory

/**
 * post delete equip request object
 */
data class PostDeleteEquipRequest(
    val doggoName: String,
    val equipmentId: String,
    val category: ItemCategory? = null
)
