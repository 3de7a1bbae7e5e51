package com.daltevik.doggo.common.api.game.models.generic

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Player got item
 */
data class PostItemGetRequest(
    val doggoName: String,
    val itemType: ItemType,
    val amount: Int,
)
