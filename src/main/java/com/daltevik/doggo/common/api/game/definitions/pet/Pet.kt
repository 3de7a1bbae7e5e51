/*
 * Models a pet as an Equipable item whose description reports its step count. The speaking
 * description reuses that same text.
 */
package com.daltevik.doggo.common.api.game.definitions.pet

import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class Pet(val id: String, val type: ItemType, val steps: Int) : Equipable {
    override fun description(): String = "Steps taken: $steps"

    override fun speakingDescription(): String = description()

    override fun id(): String = id

    override fun type(): ItemType = type

    /**
     * Shows the item type's display text instead of the data class default, which lists id, type
     * and steps.
     */
    override fun toString(): String = type.display
    override fun upgradesLeft() = 0
    override fun upgradesSuccessful() = 0
}
