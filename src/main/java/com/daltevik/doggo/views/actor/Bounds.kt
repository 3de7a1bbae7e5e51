package com.daltevik.doggo.views.actor

import com.badlogic.gdx.math.Vector2

/**
 * A box by its bottom-left corner and size, in the same units as the actors it was taken from.
 */
data class Bounds(val x: Float, val y: Float, val width: Float, val height: Float) {

    /**
     * Boxes that only touch at an edge do not overlap.
     */
    fun overlaps(other: Bounds): Boolean {
        return x < other.x + other.width && x + width > other.x &&
                y < other.y + other.height && y + height > other.y
    }

    /**
     * A point on the edge counts as inside.
     */
    fun contains(location: Vector2): Boolean {
        return location.x >= x && location.x <= x + width &&
                location.y >= y && location.y <= y + height
    }
}
