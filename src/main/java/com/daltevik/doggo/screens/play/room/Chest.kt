/*
 * A chest at a fixed tile, with a changeable state and sprite.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite

data class Chest(
    var state: ChestState,
    val location: Pair<Int, Int>,
    var sprite: Sprite? = null,
)
