/*
 * Gives a fish's resistance to bait as its size ordinal (0 to 2) plus the tower's index in
 * Tower.entries.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

object FishBaitInfluence {

    fun get(fishType: ItemType, tower: Tower) = FishSize.get(fishType).ordinal + Tower.entries.indexOf(tower)

}
