/*
 * Chooses a fish's next behaviour: Wait holds a duration and Move holds a target point. When the
 * bait is within 75 units, a positive influence steps the fish 40 units toward it and a negative
 * one steps it 40 units away. When the influence is zero or the bait is farther away, there is a
 * 15% chance of waiting and otherwise a 40-unit step in a random direction. Every target is
 * clamped to x in [20, 200] with y at least 65, and y has no upper bound.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.math.Vector2
import kotlin.random.Random

sealed class FishAI {
    /**
     * The default duration falls between 0.5 and 2.5 seconds.
     */
    data class Wait(val time: Float = Random.nextFloat() * 2f + 0.5f) : FishAI()
    data class Move(val location: Vector2) : FishAI()

    companion object {
        private const val SHORT_WAIT_TIME = 0.5f
        private const val LONG_WAIT_TIME = 2.5f
        private const val MIN_X = 20f
        private const val MAX_X = 200f
        private const val MIN_Y = 65f
        private const val BAIT_INFLUENCE_DISTANCE = 75f
        private const val MOVE_DISTANCE = 40f

        fun create(currentLocation: Vector2, baitInfluence: Int, baitLocationGetter: () -> Vector2): FishAI {
            val newLocation: Vector2
            val targetLocation = baitLocationGetter()
            if (targetLocation.dst(currentLocation) <= BAIT_INFLUENCE_DISTANCE && baitInfluence > 0) {
                // the fish will now move towards the bait

                val direction = Vector2(targetLocation).sub(currentLocation)
                // nor() normalises in place; if the bait sits exactly on the fish, the zero vector
                // stays zero and the Move target is the current spot.
                val normalized = direction.nor()

                // From (100,100) with bait at (130,140), the direction (30,40) normalises to
                // (0.6,0.8) and scales to (24,32), giving a target of (124,132).
                newLocation = Vector2(currentLocation).add(normalized.scl(MOVE_DISTANCE))
                clampToBoundaries(newLocation)

                return Move(newLocation)
            }

            if (targetLocation.dst(currentLocation) <= BAIT_INFLUENCE_DISTANCE && baitInfluence < 0) {
                // the fish will now move away from the bait

                val direction = Vector2(currentLocation).sub(targetLocation)
                val normalized = direction.nor()

                newLocation = Vector2(currentLocation).add(normalized.scl(MOVE_DISTANCE))
                clampToBoundaries(newLocation)

                return Move(newLocation)
            }

            return if (Random.nextFloat() < 0.15f) {
                // 15% chance to wait instead of moving
                Wait()
            } else {
                // The angle is uniform over a full turn in radians, so a random step can point in
                // any direction.
                val randomAngle = Random.nextFloat() * 2 * Math.PI.toFloat()
                val direction = Vector2(kotlin.math.cos(randomAngle.toDouble()).toFloat(), kotlin.math.sin(randomAngle.toDouble()).toFloat())
                newLocation = Vector2(currentLocation).add(direction.scl(MOVE_DISTANCE))
                clampToBoundaries(newLocation)
                Move(newLocation)
            }
        }

        private fun clampToBoundaries(location: Vector2) {
            // Clamping can leave the target closer than 40 units to the fish, or at its current x
            // when it is already at an edge.
            location.x = location.x.coerceIn(MIN_X, MAX_X)
            location.y = location.y.coerceAtLeast(MIN_Y)
        }
    }
}
