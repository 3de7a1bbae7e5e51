/*
 * Dig request body: a doggo name, two Long amounts, and per-ItemType counts; the items map may be
 * null.
 */
package com.daltevik.doggo.common.api.game.models.encounter.dig

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostDigRequest(
    val doggoName: String,
    val gold: Long,
    val coin: Long,
    val items: Map<ItemType, Int>?,
)
