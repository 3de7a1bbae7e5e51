/*
 * Maps each tower to its display name. A new tower constant needs a branch here before the code
 * compiles.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun Tower.display(): String =
  when (this) {
    Tower.STONE -> "Stone Tower"
    Tower.STEEL -> "Steel Tower"
    Tower.OBSIDIAN -> "Obsidian Tower"
    Tower.EBONFIRE -> "Ebonfire Tower"
  }
