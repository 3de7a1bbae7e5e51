/*
 * Shows a punch as a projectile that carries the weapon's texture a fixed horizontal distance from
 * the start point: leftward when flipped, rightward otherwise. doAnimation fires the projectile
 * and timePassed forwards frame time to it, so the projectile itself reports completion through
 * the callback.
 */
package com.daltevik.doggo.screens.arena.fight.weapon

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.screens.arena.fight.ArenaProjectile

class ArenaWeaponPunchAnimation(
    stage: Stage,
    weaponType: ItemType,
    scale: Float = 2f,
    startLocation: Vector2,
    flip: Boolean = false,
    completedCallback: () -> Unit
): ArenaWeaponAnimation {
    private val projectile = ArenaProjectile(
        stage,
        assets.getDescriptionTexture(weaponType),
        startLocation,
        if (flip) startLocation.cpy().sub(PUNCH_DISTANCE, 0f) else startLocation.cpy().add(PUNCH_DISTANCE, 0f),
        speed = PUNCH_SPEED,
        flip = flip,
        scale = scale,
        completedCallback = completedCallback
    )

    override fun doAnimation() {
        projectile.shoot()
    }

    override fun timePassed(delta: Float) {
        projectile.timePassed(delta)
    }

    companion object {
        private const val PUNCH_DISTANCE = 44f
        private const val PUNCH_SPEED = 200f
    }
}
