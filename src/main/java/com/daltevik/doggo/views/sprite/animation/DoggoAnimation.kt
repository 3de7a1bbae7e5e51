/*
 * Animates one sprite per frame: each render call advances elapsed time, chooses a frame from the
 * sprite list, turns the rotation toward an end angle (or back and forth between two angles),
 * fades alpha, and moves the position along the straight line from start to end, then places the
 * sprite and optional particle effect and draws to the batch. Pausing stops all of this but keeps
 * drawing the last state. Movement progress lives in reached and currentPosition, and
 * calcNextPosition updates reached as a side effect.
 */
package com.daltevik.doggo.views.sprite.animation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import kotlin.math.pow
import kotlin.math.sqrt

class DoggoAnimation(private val sprites: List<Sprite>, private val animSpeed: Float,
                     private val batch: SpriteBatch, private val startLocation: Vector2,
                     private val endLocation: Vector2 = startLocation, private val startVelocity: Float = 0f,
                     private val moveAcceleration: Float = 0f, private val increaseAcceleration: Float = 0f,
                     private val repeat: Boolean = true, private val reverse: Boolean = false,
                     private var startRotation: Float = 0f, private var endRotation: Float? = startRotation,
                     private var currentRotation: Float = startRotation,
                     private var rotationVelocity: Float = 0f, private val loopRotation: Boolean = true,
                     private var particleEffect: ParticleEffect? = null, private val fadeVelocity:Float = 0f,
                     currentFade: Float = 0f) {

    /**
     * 0 means fully opaque and 1 fully transparent; render adds fadeVelocity once per frame, not
     * per second.
     */
    var currentFade = currentFade
        private set
    private var currentSpriteIndex = 0
    private var elapsedLocationTime = 0f
    private var elapsedTime = 0f
    private var pauseRotation = false
    private var paused = false
    /**
     * When start equals end, the movement block never runs, so addYVelocity has no effect either.
     */
    private var reached = startLocation == endLocation
    /**
     * A copy, so moving the sprite leaves the caller's startLocation vector unchanged.
     */
    private val currentPosition = startLocation.cpy()
    private var currentSprite = sprites[currentSpriteIndex]
    /**
     * The setter tints only the frame shown now; render applies color again to each newly chosen
     * frame.
     */
    var color: Color = Color.WHITE
        set(color) {
            field = color
            currentSprite.setColor(color)
        }
    private val tempVector = Vector2()
    var draw = true
    var addYVelocity = 0f // will apply vertical velocity to a sprite
    var addYOffsetLimit: Float? = null // for the above addition - will stop at given value

    val rotationInfo: RotationInfo get() {
        return RotationInfo(startRotation, endRotation, rotationVelocity, currentRotation)
    }

    fun numCycles() : Int {
        // Frames shown so far divided by frame count, e.g. elapsedTime 1.5 and animSpeed 4 with 3
        // sprites gives 6 / 3 = 2 cycles.
        return (elapsedTime * animSpeed).toInt() / sprites.size
    }

    fun pause() {
        paused = true
    }

    fun unpause() {
        paused = false
    }

    fun pauseRotation() {
        pauseRotation = true
    }

    fun unpauseRotation() {
        pauseRotation = false
    }

    fun setAlpha(alpha: Float) {
        currentFade = 1f - alpha // since current fade goes from 0 to 1, the opposite
    }

    fun animationCompleted(): Boolean {
        // A reversed animation counts as complete whenever it shows index 0, which also happens
        // once per loop when repeat is set.
        return (!repeat && !reverse && currentSpriteIndex == sprites.size - 1) ||
            (reverse && currentSpriteIndex == 0)
    }

    fun getCurrentSpriteIndex(): Int {
        return currentSpriteIndex
    }

    val width: Float get() {
        return currentSprite.width
    }

    val height: Float get() {
        return currentSprite.height
    }

    val locationReached: Boolean get() {
        return reached
    }

    val currentLocation: Vector2 get() {
        // Returned as a copy, so callers cannot move the animation by editing it.
        return currentPosition.cpy()
    }

    fun render(delta: Float) {
        // While paused, time, frame, rotation, fade and position all stay frozen, but the sprite
        // is still drawn.
        if (paused) {
            if (draw) {
                currentSprite.draw(batch)
            }
            return
        }
        elapsedTime += delta

        // A non-repeating animation holds the last frame after one cycle; otherwise, e.g.
        // animSpeed 10, 4 sprites and elapsedTime 0.25, the index is 2 % 4 = 2.
        currentSpriteIndex = if (!repeat && numCycles() >= 1) {
            sprites.size - 1
        } else {
            (elapsedTime * animSpeed).toInt() % sprites.size
        }
        if (reverse) {
            // Mirrors the index, so with 4 sprites index 0 becomes 3.
            currentSpriteIndex = sprites.size - currentSpriteIndex - 1
        }
        currentSprite = sprites[currentSpriteIndex]
        currentSprite.setColor(color)
        if (!pauseRotation) {
            // if rotation is increasing continuously until it reaches the end rotation - "start" -> "end"
            if ((currentRotation < (endRotation ?: Float.POSITIVE_INFINITY)) && (rotationVelocity > 0)) {
                currentRotation += rotationVelocity * delta
            // else if rotation is *decreasing* continuously until it reaches the end rotation - "end" -> "start"
            } else if ((currentRotation > (endRotation ?: Float.NEGATIVE_INFINITY))  && (rotationVelocity < 0)) {
                currentRotation += rotationVelocity * delta
            } else {
                // else, rotate instantly to the end rotation
                endRotation?.let { currentRotation = it }
            }

            // For example, start 0, end 30 and velocity 10: after passing 30, the ends swap to 30
            // and 0, velocity becomes -10 and one step back is taken.
            endRotation?.let { rot -> if (loopRotation) {
                // if rotation is supposed to be in a loop, swap start and end and reverse direction
                if ((currentRotation >= rot && rotationVelocity > 0) ||
                    (currentRotation <= rot && rotationVelocity < 0)) {
                    val end = endRotation!!
                    endRotation = startRotation
                    startRotation = end
                    rotationVelocity = -rotationVelocity
                    currentRotation += rotationVelocity * delta
                }
            }}
        }

        // fade sprite in or out using alpha
        if (currentFade < 1) {
            // The amount is added per frame, so the fade speed depends on the frame rate.
            currentFade += fadeVelocity
            if (currentFade > 1) {
                currentFade = 1f
            }
        }
        currentSprite.setAlpha(1f - currentFade) // since current fade goes from 0 to 1, the opposite

        if (!reached) {
            elapsedLocationTime += delta
            // With no speed or acceleration, the sprite jumps to the end on its first frame.
            if (startVelocity == 0f && moveAcceleration == 0f && increaseAcceleration == 0f) {
                currentPosition.set(endLocation)
                reached = true
            } else {
                // Uses d = v0·t + ½(a + elapsedTime·increaseAcceleration)·t², where the growth
                // term uses total elapsedTime, not the location time; e.g. v0 10, no acceleration,
                // t 2 gives 20.
                val distance = (startVelocity * elapsedLocationTime
                        + 0.5f * (moveAcceleration + elapsedTime * increaseAcceleration) *
                        elapsedLocationTime.pow(2))
                calcNextPosition(startLocation, endLocation, distance, tempVector)
                if (reached) {
                    currentPosition.set(endLocation)
                } else {
                    currentPosition.set(startLocation).add(tempVector)
                }
            }

            // The vertical drift is clamped to addYOffsetLimit in that limit's direction, and it
            // applies only until the location is reached.
            var addYDistance = addYVelocity * elapsedLocationTime // will apply vertical velocity to a sprite
            addYOffsetLimit?.let { limit ->
                if (limit > 0 && addYDistance > limit) addYDistance = limit
            }
            addYOffsetLimit?.let { limit ->
                if (limit < 0 && addYDistance < limit) addYDistance = limit
            }
            currentPosition.y += addYDistance
        }

        currentSprite.setPosition(currentPosition.x, currentPosition.y)
        // The effect is centred on the sprite rather than placed at its corner.
        particleEffect?.setPosition(
            currentPosition.x + currentSprite.width/2,
            currentPosition.y + currentSprite.height/2
        )
        currentSprite.rotation = currentRotation
        if (draw) {
            currentSprite.draw(batch)
        }
    }

    /**
     * Scales the start-to-end vector down to the given distance; when factor is 1 or more it sets
     * reached and leaves the full vector, e.g. length 100 and distance 40 gives 40% of it.
     */
    private fun calcNextPosition(here: Vector2, there: Vector2, distance: Float, result: Vector2) {
        var nx = there.x - here.x
        var ny = there.y - here.y
        val len = sqrt(nx * nx + ny * ny)
        val factor = distance / len
        reached = false
        if (factor >= 1) {
            reached = true
        } else {
            nx *= factor
            ny *= factor
        }
        result.set(nx, ny)
    }

}
