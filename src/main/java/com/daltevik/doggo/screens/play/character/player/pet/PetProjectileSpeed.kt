/*
 * Gives the projectile animation speed per pet type: 600 for the cannon, 200 otherwise.
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun petProjectileSpeed(type: ItemType): Float {
  return when (type) {
    ItemType.FROZEN_LEMON_CANNON -> 600f
    else -> projectileSpeed
  }
}

private const val projectileSpeed = 200f
