/*
 * Pairs a doggoName string with an ItemType as one immutable value, compared field by field.
 */
package com.daltevik.doggo.common.api.game.models.shop

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostCoinShopItemPurchaseRequest(
    val doggoName: String,
    val itemType: ItemType
)
