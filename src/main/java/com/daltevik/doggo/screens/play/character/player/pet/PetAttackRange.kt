/*
 * Maps a pet type to its attack range in tiles: 9 for the cannon, otherwise 3.
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun petAttackRange(type: ItemType): Int {
  return when(type) {
    ItemType.FROZEN_LEMON_CANNON -> 9
    else -> attackRange
  }
}

private const val attackRange = 3
