/*
 * Carries a purchase of an item type and amount for a named doggo.
 */
package com.daltevik.doggo.common.api.game.models.bernard

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostBernardPurchaseRequest(
    val doggoName: String,
    val itemType: ItemType,
    val amount: Int,
)
