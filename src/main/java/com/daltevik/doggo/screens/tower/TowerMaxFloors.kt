/*
 * Gives the floor limit for each tower. Ebonfire's two billion still fits in an Int.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun Tower.maxFloors(): Int =
  when (this) {
    Tower.STONE -> 5
    Tower.STEEL -> 10
    Tower.OBSIDIAN -> 15
    Tower.EBONFIRE -> 2_000_000_000
  }
