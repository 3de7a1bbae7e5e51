/*
 * Reports a named doggo catching a fish of one item type.
 */
package com.daltevik.doggo.common.api.game.models.fishing

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostFishingCaughtRequest(
    val doggoName: String,
    val fishType: ItemType,
)
