/*
 * Checks the edge rules of Bounds: boxes that only share an edge do not overlap, while a point on
 * an edge or corner counts as contained.
 */
package com.daltevik.doggo.views.actor

import com.badlogic.gdx.math.Vector2
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BoundsTest {
    @Test
    fun boxesOverlapOnlyBeyondTheirEdgesAndPointsOnAnEdgeAreInside() {
        val box = Bounds(10f, 20f, 30f, 40f)
        assertTrue(box.overlaps(Bounds(39f, 59f, 5f, 5f)))
        assertTrue(box.overlaps(Bounds(0f, 0f, 100f, 100f)))
        // Starts exactly at x = 40, the right edge of the box spanning 10 to 40, so it only
        // touches.
        assertFalse(box.overlaps(Bounds(40f, 20f, 5f, 5f)))
        assertFalse(box.overlaps(Bounds(10f, 60f, 5f, 5f)))
        assertFalse(box.overlaps(Bounds(0f, 0f, 10f, 10f)))
        assertTrue(box.contains(Vector2(40f, 60f)))
        assertTrue(box.contains(Vector2(10f, 20f)))
        assertFalse(box.contains(Vector2(40.1f, 30f)))
        assertFalse(box.contains(Vector2(20f, 19.9f)))
    }
}
