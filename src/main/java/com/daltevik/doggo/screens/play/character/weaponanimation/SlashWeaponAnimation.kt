/*
 * Builds a slash that sweeps the weapon sprite across the cell in front of the attacker while it
 * rotates. It finds the target cell and scales it to 20 units per cell. It then offsets one side
 * of that point to get the start and the opposite side to get the end, so the sprite travels
 * between two points straddling the target. Alongside that travel it turns from a per-direction
 * start angle to an end angle, without looping. PASS matches RIGHT in every table.
 */
package com.daltevik.doggo.screens.play.character.weaponanimation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

object SlashWeaponAnimation: WeaponAnimation() {
    /**
     * Distance from the target point to each end of the swing, so the start and end points are
     * twice this apart.
     */
    const val MOVEMENT_OFFSET = 10f

    const val MOVEMENT_VELOCITY = 100f
    /**
     * Magnitude only; the sign is chosen per direction in rotationVelocity.
     */
    const val ROTATION_SPEED = 600f

    override fun doAnimation(
        weaponSprite: Sprite,
        location: Pair<Int, Int>,
        direction: GameScreenAction,
        batch: SpriteBatch
    ): DoggoAnimation {
        // Same cell mapping as the punch. For example, RIGHT from (3, 4) targets (4, 4).
        val newLocation = when (direction) {
            GameScreenAction.UP -> Pair(location.first, location.second + 1)
            GameScreenAction.DOWN -> Pair(location.first, location.second - 1)
            GameScreenAction.LEFT -> Pair(location.first - 1, location.second)
            GameScreenAction.RIGHT -> Pair(location.first + 1, location.second)
            GameScreenAction.PASS -> Pair(location.first + 1, location.second)
        }
        // Scales the cell to 20 units per cell, so (4, 4) becomes (80, 80).
        val newLocationVector =
            Vector2(newLocation.first.toFloat() * 20f, newLocation.second.toFloat() * 20f)

        // End angle of the swing. It also gives the weapon's facing, with LEFT pointing the
        // opposite way at 180.
        val rotation = when (direction) {
            GameScreenAction.UP -> 90f
            GameScreenAction.DOWN -> -90f
            GameScreenAction.LEFT -> 180f
            GameScreenAction.RIGHT -> 0f
            GameScreenAction.PASS -> 0f
        }


        // Each start angle is 90 degrees away from the matching end angle. For example, RIGHT goes
        // from -90 to 0 and LEFT from 270 to 180.
        val startingRotation = when (direction) {
            GameScreenAction.UP -> 0f
            GameScreenAction.DOWN -> -180f
            GameScreenAction.LEFT -> 270f
            GameScreenAction.RIGHT -> -90f
            GameScreenAction.PASS -> -90f
        }

        // LEFT is the only direction with a positive rotation velocity.
        val rotationVelocity = when (direction) {
            GameScreenAction.UP -> -ROTATION_SPEED
            GameScreenAction.DOWN -> -ROTATION_SPEED
            GameScreenAction.LEFT -> ROTATION_SPEED
            GameScreenAction.RIGHT -> -ROTATION_SPEED
            GameScreenAction.PASS -> -ROTATION_SPEED
        }

        // Copied because Vector2.add changes its receiver. Without the copy, newLocationVector
        // would be shifted before afterEffectVector is built from it.
        val startingVector =
            Vector2(newLocationVector)

        // To stretch the swing a bit more, we add the "noise" vector first before swinging
        val vectorMovementNoise = when (direction) {
            GameScreenAction.UP -> Vector2(-MOVEMENT_OFFSET, 0f)
            GameScreenAction.DOWN -> Vector2(MOVEMENT_OFFSET, 0f)
            GameScreenAction.LEFT -> Vector2(0f, MOVEMENT_OFFSET)
            GameScreenAction.RIGHT -> Vector2(0f, MOVEMENT_OFFSET)
            GameScreenAction.PASS -> Vector2(0f, MOVEMENT_OFFSET)
        }
        // add returns the same object, so endingVector and startingVector are one vector. Despite
        // its name, it is used as the animation's start point. For RIGHT: (80, 80) + (0, 10) =
        // (80, 90).
        val endingVector =
            startingVector
                .add(vectorMovementNoise)

        // After weapon swing, the weapon is suppose to continue to swing to "other" side of the attackers
        val afterEffectVectorMovementNoise = when (direction) {
            // Each offset is the negation of the matching noise above, which mirrors the end point
            // across the target.
            GameScreenAction.UP -> Vector2(MOVEMENT_OFFSET, 0f)
            GameScreenAction.DOWN -> Vector2(-MOVEMENT_OFFSET, 0f)
            GameScreenAction.LEFT -> Vector2(0f, -MOVEMENT_OFFSET)
            GameScreenAction.RIGHT -> Vector2(0f, -MOVEMENT_OFFSET)
            GameScreenAction.PASS -> Vector2(0f, -MOVEMENT_OFFSET)
        }

        // For RIGHT: (80, 80) + (0, -10) = (80, 70), so the sprite moves 20 units from (80, 90).
        val afterEffectVector =
            Vector2(newLocationVector).add(afterEffectVectorMovementNoise)

        // LEFT rotates by 180 degrees, which alone would show the sprite upside down. The vertical
        // flip cancels that, and it changes the caller's Sprite in place.
        if (direction == GameScreenAction.LEFT) {
            weaponSprite.flip(false, true)
        }

        // Moves from endingVector to afterEffectVector while turning from startingRotation toward
        // rotation.
        return DoggoAnimation(
            listOf(weaponSprite),
            0f,
            batch,
            endingVector,
            afterEffectVector,
            startVelocity = MOVEMENT_VELOCITY,
            startRotation = startingRotation,
            endRotation = rotation,
            rotationVelocity = rotationVelocity,
            loopRotation = false,
        )

    }

}
