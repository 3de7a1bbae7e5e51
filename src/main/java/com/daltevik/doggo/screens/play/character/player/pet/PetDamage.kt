/*
 * Computes pet damage as a base amount set by growth stage, multiplied by a per-type factor.
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun petDamage(type: ItemType, stage: Int): Int {
  // Stage 1 deals 0. For example, a stage 3 purple dragon deals 5 × 2 = 10.
  return when(stage) {
    1 -> 0
    2 -> 1
    3 -> 5
    else -> 15
  } * multiplier(type)
}

private fun multiplier(type: ItemType): Int {
  return when(type) {
    ItemType.FROZEN_LEMON_CANNON -> 2
    ItemType.PURPLE_DRAGON -> 2
    else -> 1
  }
}
