/*
 * Carries a doggo name, an item type and an amount; currentAmount is optional and defaults to
 * null.
 */
package com.daltevik.doggo.common.api.game.models.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostConsumeItemRequest(
    val doggoName: String,
    val itemType: ItemType,
    val amount: Int,
    val currentAmount: Int? = null
)
