/*
 * Runs a swinging scythe trap across one tile row of a room. start() builds a looping rotation
 * animation, and before that timePassed does nothing. On each frame timePassed advances that
 * animation and compares the sign of its rotation velocity with fromLeft. Each time the swing
 * reverses, it replaces dangerTileCreator with a new one that sweeps the row in the new direction.
 * stop() hides the scythe and drops the creator but keeps the animation, so a later start()
 * rebuilds it from the start angle.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.room.Room.Companion.TILE_PIXELS
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class PendulumScythe(private val state: GameScreenState, private val room: IRoom, private val y: Int, leftStart: Boolean) {

    /**
     * Damage is a tower-dependent fraction of the maximum HP, truncated toward zero; for example,
     * with a max HP of 250 in STEEL it is 0.20 × 250 = 50.
     */
    private val damage = ((when (state.tower) {
        Tower.STONE -> 0.10f // 10%
        Tower.STEEL -> 0.20f // 20%
        Tower.OBSIDIAN -> 0.40f // 40%
        Tower.EBONFIRE -> 0.80f // 80%
    }) * calcMaxHp()).toInt()


    private var isShowing = false

    /**
     * Putting the origin at the top centre makes the sprite rotate around its top edge, like a
     * pendulum hanging from a pivot.
     */
    private val sprite = Sprite(assets.tileTextures.pendulumScythe).apply {
        setOrigin(width / 2, height)
    }

    /**
     * Mirrors every angle and the velocity, so a right-side start swings the opposite way with the
     * same motion.
     */
    private val multiplier = if (leftStart) 1f else -1f

    private var pendulumAnimation: DoggoAnimation? = null
    private var dangerTileCreator: TimedDangerTilePendulumCreator? = null
    /**
     * Holds the direction of the last sweep; timePassed flips it only when the velocity sign
     * disagrees, so each reversal creates exactly one new danger-tile creator.
     */
    private var fromLeft = leftStart


    fun start() {
        isShowing = true

        // x centres the sprite in the 11-tile (220 px) room width; y sits a quarter tile (5 px)
        // below the bottom of row y in pixels, offset by the room location.
        pendulumAnimation = DoggoAnimation(
                sprites = listOf(sprite),
                animSpeed = 0f,
                batch = state.batch,
                startLocation = room.location.toVector(Vector2(
                        (TILE_PIXELS * 11 - sprite.width) / 2,
                        TILE_PIXELS * y - TILE_PIXELS / 4
                )),
                startRotation = -135f * multiplier,
                endRotation = 135f * multiplier,
                currentRotation = 0f * multiplier,
                rotationVelocity = 90f * multiplier,
                loopRotation = true
        )
    }

    fun stop() {
        isShowing = false
        dangerTileCreator = null
    }

    private fun createDangerTiles() {
        // Each call replaces any running creator, so an unfinished sweep is dropped when the swing
        // reverses.
        dangerTileCreator = TimedDangerTilePendulumCreator(
                state = state,
                delay = 0f,
                delayBetween = 0.085f,
                y = y,
                room = room,
                damage = damage,
                left = fromLeft
        )
    }

    fun timePassed(delta: Float) {
        if (!isShowing) return

        dangerTileCreator?.timePassed(delta)
        pendulumAnimation?.render(delta)

        // For a left start the velocity begins at +90 and fromLeft is true, so nothing spawns
        // until the velocity turns negative; then fromLeft becomes false and a right-to-left sweep
        // starts, and the reverse happens at the next turn.
        pendulumAnimation?.rotationInfo?.velocity?.let {
            if (it < 0 && fromLeft) {
                fromLeft = false
                createDangerTiles()
            } else if (it > 0 && !fromLeft) {
                fromLeft = true
                createDangerTiles()
            }
        }
    }

}
