/*
 * Maps each pair of tower and difficulty to a recommended level. Both whens are exhaustive over
 * their enums, so a new constant in either enum will not compile until it has a value here.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty.EASY
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty.HARD
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty.IMPOSSIBLE
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty.MEDIUM
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower.EBONFIRE
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower.OBSIDIAN
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower.STEEL
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower.STONE

/**
 * The level ranges never overlap: Stone spans 1 to 15, Steel 20 to 35, Obsidian 40 to 100 and
 * Ebonfire 120 to 180. For example, STEEL with HARD gives 30.
 */
fun recommendedLevel(tower: Tower, difficulty: Difficulty) = when (tower) {
  STONE -> when (difficulty) {
    EASY -> 1
    MEDIUM -> 5
    HARD -> 10
    IMPOSSIBLE -> 15
  }
  STEEL -> when (difficulty) {
    EASY -> 20
    MEDIUM -> 25
    HARD -> 30
    IMPOSSIBLE -> 35
  }
  // From Obsidian on, each difficulty step adds 20 levels instead of the 4 or 5 used in the first
  // two towers.
  OBSIDIAN -> when (difficulty) {
    EASY -> 40
    MEDIUM -> 60
    HARD -> 80
    IMPOSSIBLE -> 100
  }
  EBONFIRE -> when (difficulty) {
    EASY -> 120
    MEDIUM -> 140
    HARD -> 160
    IMPOSSIBLE -> 180
  }
}
