/*
 * Places actors at a fixed stage spot and maps actor-local points to parent coordinates.
 */
package com.daltevik.doggo.views.actor.util

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

fun Actor.positionScreenCenter() {
    // Center horizontally on the 220 wide stage
    this.setPosition(110f - this.width / 2f, 226f)
}

/**
 * libGDX writes the result into tablePosition itself and returns that same vector.
 */
fun Actor.stagePosition(tablePosition: Vector2): Vector2 {
    return this.localToParentCoordinates(tablePosition)
}
