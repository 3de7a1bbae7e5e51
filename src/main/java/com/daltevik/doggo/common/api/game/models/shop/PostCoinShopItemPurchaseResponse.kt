/*
 * Holds one id string that may be null, so readers must check for null before using it.
 */
package com.daltevik.doggo.common.api.game.models.shop

data class PostCoinShopItemPurchaseResponse(
    val id: String?
)
