/*
 * Wraps a map from each item type to its description string.
 */
package com.daltevik.doggo.definition.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class ItemDescriptions(
    val itemDescriptions: Map<ItemType, String>
)
