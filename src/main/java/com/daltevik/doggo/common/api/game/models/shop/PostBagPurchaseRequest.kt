/*
 * Pairs a doggoName string with a BagType as one immutable value, compared field by field.
 */
package com.daltevik.doggo.common.api.game.models.shop

import com.daltevik.doggo.common.api.game.definitions.shop.BagType

data class PostBagPurchaseRequest(
    val doggoName: String,
    val bagType: BagType
)
