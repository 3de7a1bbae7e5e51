/*
 * Builds a punch animation that slides the weapon sprite from the attacker's grid cell one cell
 * toward the attack direction at a fixed speed. The direction picks both the target cell and a
 * start rotation, and LEFT is handled by mirroring the sprite instead of rotating it. PASS is
 * treated exactly like RIGHT.
 */
package com.daltevik.doggo.screens.play.character.weaponanimation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

/**
 * Passed to DoggoAnimation as the movement velocity of the one-cell slide.
 */
private const val weaponMovementVelocity = 100f
object PunchWeaponAnimation: WeaponAnimation() {
    override fun doAnimation(
        weaponSprite: Sprite,
        location: Pair<Int, Int>,
        direction: GameScreenAction,
        batch: SpriteBatch
    ): DoggoAnimation {
        // The second coordinate grows upward, so UP from (3, 4) targets (3, 5). PASS falls through
        // to the same cell as RIGHT.
        val newLocation = when (direction) {
            GameScreenAction.UP -> Pair(location.first, location.second + 1)
            GameScreenAction.DOWN -> Pair(location.first, location.second - 1)
            GameScreenAction.LEFT -> Pair(location.first - 1, location.second)
            GameScreenAction.RIGHT -> Pair(location.first + 1, location.second)
            GameScreenAction.PASS -> Pair(location.first + 1, location.second)
        }

        // Only the vertical directions rotate; both horizontal cases stay at 0 because LEFT is
        // covered by the flip below.
        val rotate = when (direction) {
            GameScreenAction.LEFT -> 0f
            GameScreenAction.RIGHT -> 0f
            GameScreenAction.UP -> 90f
            GameScreenAction.DOWN -> -90f
            GameScreenAction.PASS -> 0f
        }

        // Mirrors the sprite horizontally so it faces left. This changes the caller's Sprite
        // object in place.
        if (direction == GameScreenAction.LEFT) {
            weaponSprite.flip(true, false)
        }

        // Animation only need to care about moving weapon image one block only
        return DoggoAnimation(
            listOf(weaponSprite),
            0f,
            batch,
            location.toVector(),
            newLocation.toVector(),
            weaponMovementVelocity,
            startRotation = rotate
        )
    }
}
