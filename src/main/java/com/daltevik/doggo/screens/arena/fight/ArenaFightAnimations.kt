/*
 * Shows an attack by moving an actor a short lunge forward and back. doAnimation resets the actor
 * to the x captured at construction and starts the move. timePassed must then run each frame: it
 * pushes the actor out 11 units at 300 units per second, clamps at the far point, then returns and
 * clamps at the start.
 */
package com.daltevik.doggo.screens.arena.fight

import com.badlogic.gdx.scenes.scene2d.Actor

class ArenaFightAnimations(private val image: Actor, private val attackRight: Boolean = true) {

    companion object {
        private const val DISTANCE: Float = 10f + 1f
        private const val SPEED: Float = 300f
    }

    private var moving: Boolean = false
    private val speed = if (attackRight) SPEED else -SPEED
    private val distance = if (attackRight) DISTANCE else -DISTANCE
    /**
     * This is captured once, so the actor must already be in place before this object is created.
     */
    private val startingX: Float = image.x
    private var movingForward: Boolean = true

    fun doAnimation() {
        image.x = startingX
        moving = true
        movingForward = true
    }

    fun timePassed(delta: Float) {
        if (!moving) return
        if (movingForward) {
            image.x += speed * delta
            if ((attackRight && image.x > (startingX + distance)) ||
                (!attackRight && image.x < (startingX + distance))
            ) {
                movingForward = false
                image.x = startingX + distance
            }
        } else {
            image.x -= speed * delta
            if ((attackRight && image.x < startingX) || (!attackRight && image.x > startingX)) {
                moving = false
                image.x = startingX
            }
        }
    }
}
