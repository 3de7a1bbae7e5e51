/*
 * Slides a projectile image horizontally across the stage from a start point toward a target.
 * shoot places the image at the start position, and each timePassed call then moves it by speed
 * times delta until it passes the target x. At that point completed removes the image and runs the
 * callback. Before shoot and after completion, timePassed does nothing, and only x ever changes.
 */
package com.daltevik.doggo.screens.arena.fight

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * Animation for a projectile attack
 */
class ArenaProjectile(
    private val stage: Stage,
    private val projectileTexture: Texture,
    private val startPosition: Vector2,
    private val targetPosition: Vector2,
    private val projectileRotation: Float = 0f,
    private val speed: Float = 500f,
    private val flip: Boolean = false,
    private val scale: Float = 2f,
    private val completedCallback: () -> Unit = {},
) {

    var image: Image? = null
        private set

    /**
     * Add the projectile to the stage
     */
    fun shoot() {
        // Calling shoot again drops any image still in flight.
        image?.remove()

        val region = TextureRegion(projectileTexture)
        region.flip(flip, false)
        val newImage = Image(region)
        newImage.setScale(scale)
        newImage.setPosition(startPosition.x, startPosition.y)
        newImage.rotation = projectileRotation

        image = newImage
        stage.addActor(newImage)
    }

    private fun completed() {
        image?.remove()
        image = null

        completedCallback.invoke()
    }

    fun timePassed(delta: Float) {
        image?.let { image ->
            if (targetPosition.x > startPosition.x) {
                image.x += delta * speed
                if (image.x > targetPosition.x) completed()
            } else {
                image.x -= delta * speed
                if (image.x < targetPosition.x) completed()
            }
        }
    }
}
