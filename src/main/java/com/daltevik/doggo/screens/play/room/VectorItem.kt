/*
 * Something that reports its location and size as Vector2 values.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.math.Vector2

interface VectorItem {
    fun vectorLocation(): Vector2
    fun vectorSize(): Vector2
}
