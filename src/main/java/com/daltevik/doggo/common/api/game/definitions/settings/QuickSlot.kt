/*
 * Pairs an optional item type with an optional skill, and both default to null.
 */
package com.daltevik.doggo.common.api.game.definitions.settings

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill

data class QuickSlot (
    val itemType: ItemType? = null,
    val skill: Skill? = null
)
