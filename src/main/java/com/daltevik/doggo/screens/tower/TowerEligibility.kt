/*
 * A tower is eligible only when it is in the global doggo's set of unlocked towers.
 * notEligibleText gives the unlock hint for each tower.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState

fun eligible(tower: Tower) = tower in GlobalState.doggo.towersUnlocked

fun Tower.notEligibleText() =
  when (this) {
    // Stone gets no unlock hint.
    Tower.STONE -> ""
    Tower.STEEL -> "Complete Stone Tower on Impossible Difficulty to unlock."
    Tower.OBSIDIAN -> "Complete Steel Tower on Impossible Difficulty to unlock."
    Tower.EBONFIRE -> "Complete Obsidian Tower on Impossible Difficulty to unlock."
  }
