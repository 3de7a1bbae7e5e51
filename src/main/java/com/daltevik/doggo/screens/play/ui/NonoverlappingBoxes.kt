/*
 * Keeps a list of placed rectangles inside `validArea` and finds the nearest free position for
 * each new one. `addBox` first clamps the box into the area. It then searches: every candidate
 * that collides produces up to four new candidates flush against the sides of the box it hit,
 * ordered by distance to the clamped start. The first free candidate is stored and returned.
 * Callers must `removeBox` their old rectangle before re-adding a moved one, or it will block
 * itself.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.views.actor.Bounds
import kotlin.math.abs

class NonoverlappingBoxes(private val validArea: Bounds) {
    private val existingBoxes = mutableListOf<Bounds>()
    private val tempVector = Vector2() // Reusable to avoid allocation

    fun reset() = existingBoxes.clear()

    fun removeBox(box: Bounds) {
        existingBoxes.removeAll { it == box }
    }

    fun addBox(newBox: Bounds): Vector2? {
        // A box larger than the area can never fit, so it is rejected without being stored.
        if (newBox.width > validArea.width || newBox.height > validArea.height) return null // Early exit for oversized

        // Clamps the start inside the area. For example, with an area of (0,0,220,400) and a
        // 60-wide box at x=200, x is coerced into [0,160] and becomes 160.
        val target = Vector2(
            newBox.x.coerceIn(validArea.x, validArea.x + validArea.width - newBox.width),
            newBox.y.coerceIn(validArea.y, validArea.y + validArea.height - newBox.height)
        )

        // Breadth-first search starting from the clamped position
        val queue = mutableListOf(target)
        // Only candidates that collided are marked visited, not those merely queued, so the same
        // position can sit in the queue more than once.
        val visited = mutableSetOf<String>() // Keys in the form "x,y"

        var position: Vector2? = null
        while (position == null && queue.isNotEmpty()) {
            // Taking from the front makes the queue first-in, first-out, so candidates closer in
            // steps are tried first.
            val current = queue.removeAt(0)
            val collision = findOverlap(Bounds(current.x, current.y, newBox.width, newBox.height))
            if (collision == null) {
                position = current
                break
            }

            val key = "${current.x},${current.y}"
            visited.add(key)

            // Collect neighbors around collision
            val neighbors = mutableListOf<Vector2>()

            // Below
            tempVector.set(current.x, collision.y - newBox.height)
            // The below candidate sets the new box's top at the collision's bottom. For example, a
            // collision at y=100 with a box height of 20 gives y=80. Candidates that leave the
            // area or were already visited are skipped.
            if (!isOut(Bounds(tempVector.x, tempVector.y, newBox.width, newBox.height)) &&
                visited.find { it == "${tempVector.x},${tempVector.y}" } == null
            ) neighbors.add(Vector2(tempVector))

            // Above
            tempVector.set(current.x, collision.y + collision.height)
            if (!isOut(Bounds(tempVector.x, tempVector.y, newBox.width, newBox.height)) &&
                visited.find { it == "${tempVector.x},${tempVector.y}" } == null
            ) neighbors.add(Vector2(tempVector))

            // Left
            tempVector.set(collision.x - newBox.width, current.y)
            if (!isOut(Bounds(tempVector.x, tempVector.y, newBox.width, newBox.height)) &&
                visited.find { it == "${tempVector.x},${tempVector.y}" } == null
            ) neighbors.add(Vector2(tempVector))

            // Right
            tempVector.set(collision.x + collision.width, current.y)
            if (!isOut(Bounds(tempVector.x, tempVector.y, newBox.width, newBox.height)) &&
                visited.find { it == "${tempVector.x},${tempVector.y}" } == null
            ) neighbors.add(Vector2(tempVector))

            // Sort by distance to initial target for proximity priority
            if (neighbors.size > 1) {
                // Sorting applies only within this batch, so nearer neighbours of the same
                // collision are tried first, but the queue as a whole is not globally ordered.
                neighbors.sortBy { abs(it.dst(target)) }
            }

            // Append sorted neighbors to the queue
            queue.addAll(neighbors)
        }

        // The search ran out of candidates, so nothing is stored and null is returned.
        if (position == null) return null // No free spot found

        existingBoxes.add(Bounds(position.x, position.y, newBox.width, newBox.height))
        // The stored bounds use the found position with the new box's size, which is what a later
        // `removeBox` must match.
        return position.cpy()
    }

    /**
     * True when any part of the box lies outside. A box straddling an edge counts as out.
     */
    fun isOut(box: Bounds): Boolean {
        return box.x < validArea.x ||
                box.x + box.width > validArea.x + validArea.width ||
                box.y < validArea.y ||
                box.y + box.height > validArea.y + validArea.height
    }

    fun findOverlap(box: Bounds): Bounds? {
        // Returns the first overlapping box in insertion order. The side candidates in `addBox`
        // are computed from this one box only.
        return existingBoxes.firstOrNull { box.overlaps(it) }
    }
}
