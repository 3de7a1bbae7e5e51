/*
 * Maps a grid cell to world coordinates at 20 units per cell, plus an optional offset.
 */
package com.daltevik.doggo.screens.play.character

import com.badlogic.gdx.math.Vector2

fun Pair<Int, Int>.toVector(offset: Vector2? = Vector2(0f, 0f)): Vector2 {
    return Vector2((20f * this.first), (20f * this.second)).add(offset?: Vector2(0f, 0f))
}
