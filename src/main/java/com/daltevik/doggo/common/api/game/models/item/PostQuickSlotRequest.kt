/*
 * Holds a doggo name and a slot index; itemType and skill each default to null, so either may be
 * omitted.
 */
package com.daltevik.doggo.common.api.game.models.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill

data class PostQuickSlotRequest(
    val doggoName: String,
    val index: Int,
    val itemType: ItemType? = null,
    val skill: Skill? = null
)
