/*
 * Holds only an ItemType; unlike PostCoinShopItemPurchaseRequest, it carries no doggoName.
 */
package com.daltevik.doggo.common.api.game.models.shop

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostCoinShopBuyAndUseRequest(
    val itemType: ItemType
)
