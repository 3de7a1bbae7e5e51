/*
 * Plays a slash by adding a rotating weapon image to the stage at the start point and moving it
 * down each frame. Once it has fallen a scale-dependent distance, it is removed and the completion
 * callback is invoked. The moving flag makes timePassed do nothing before doAnimation and after
 * completion.
 */
package com.daltevik.doggo.screens.arena.fight.weapon

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.views.actor.compound.RotatingImage

class ArenaWeaponSlashAnimation(
    private val stage: Stage,
    weaponType: ItemType,
    scale: Float = 2f,
    private val startLocation: Vector2,
    private val flip: Boolean = false,
    private val completedCallback: () -> Unit
): ArenaWeaponAnimation {
    private var moving = false
    private val rotatingImage = RotatingImage(
        assets.getDescriptionTexture(weaponType),
        if (flip) 0f else -90f,
        if (flip) 90f else 0f,
        600f,
        flip = flip to false
    ).apply { setScale(scale) }
    private val speed = 100f
    /**
     * With the default scale of 2 this is 20, so the slash ends once y drops below startLocation.y
     * minus 20.
     */
    private val distance = 10f * scale

    override fun doAnimation() {
        rotatingImage.setPosition(startLocation.x, startLocation.y)
        rotatingImage.rotation = 0f
        rotatingImage.rotationDirection = flip
        stage.addActor(rotatingImage)
        moving = true
    }

    override fun timePassed(delta: Float) {
        if (!moving) return
        // This test holds exactly when rotationDirection equals flip, as doAnimation sets it, so
        // rotation advances only while that still holds.
        if (!rotatingImage.rotationDirection && !flip || (rotatingImage.rotationDirection && flip)) rotatingImage.timePassed(delta)
        rotatingImage.y = rotatingImage.y - speed * delta
        if (rotatingImage.y < startLocation.y - distance ) {
            // Removal and clearing moving happen before the callback, so the callback runs once
            // with the image already off the stage.
            rotatingImage.remove()
            moving = false
            completedCallback()
        }
    }
}
