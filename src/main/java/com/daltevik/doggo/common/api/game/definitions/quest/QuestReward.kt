/*
 * Every field has a default: zero gold, zero experience and a null item.
 */
package com.daltevik.doggo.common.api.game.definitions.quest

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class QuestReward(
    val gold: Long = 0,
    val experience: Long = 0,
    val item: Pair<ItemType, Int>? = null
)
