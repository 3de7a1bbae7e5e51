/*
 * Holds what one dig index yields; a null field means none.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class DigLocationReward(
    val gold: Long?,
    val coin: Long?,
    val itemType: ItemType?
)
