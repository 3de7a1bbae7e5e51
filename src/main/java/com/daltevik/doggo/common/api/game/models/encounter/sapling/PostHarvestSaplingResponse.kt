/*
 * Harvest-sapling response body: a list of Item values plus a gift flag.
 */
package com.daltevik.doggo.common.api.game.models.encounter.sapling

import com.daltevik.doggo.common.api.game.definitions.item.Item

data class PostHarvestSaplingResponse(
    val items: List<Item>,
    val isGift: Boolean
)
