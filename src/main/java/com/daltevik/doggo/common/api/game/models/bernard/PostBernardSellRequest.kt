/*
 * Carries a sale of an item type and amount, with an optional equipmentId.
 */
package com.daltevik.doggo.common.api.game.models.bernard

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostBernardSellRequest(
    val doggoName: String,
    val itemType: ItemType,
    val amount: Int,
    val equipmentId: String?,
)
