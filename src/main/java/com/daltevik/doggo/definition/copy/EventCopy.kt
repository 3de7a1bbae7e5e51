/*
 * Holds an event's display name, description, two title lines and the item type shown as its icon.
 */
package com.daltevik.doggo.definition.copy

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class EventCopy(
    val name: String,
    val iconType: ItemType,
    val description: String,
    val title1: String,
    val title2: String,
)
