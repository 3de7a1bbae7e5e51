/*
 * Plays the level-up particle effect at the player's first animation position and shows a dark
 * grey "Level Up!" label on the stage for a short time after begin(). draw() must run every frame,
 * because it both moves the label with the player and takes it off the stage once the time is up.
 */
package com.daltevik.doggo.screens.play.character.player

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState

/**
 * Seconds, counted by adding up draw() deltas, that the label stays on the stage after begin().
 */
private const val levelUpDuration = 1.5f

class LevelUpParticles(private val state: GameScreenState) : PlayerParticleEffects {
    /**
     * Builds the effect once, at construction, and throws if no level-up particle asset is
     * registered.
     */
    private val particleEffect = (assets.particles[ParticleType.LEVEL_UP]
        ?: error("Required value was null.")).invoke()
    /**
     * Starts at infinity, so a draw() before any begin() already counts as expired and keeps the
     * label off the stage.
     */
    private var elapsed = Float.POSITIVE_INFINITY
    private val labelStack = Stack().also {
        val label = Label("Level Up!", assets.font175Skin).apply {
            color = Color.DARK_GRAY
        }
        it.add(label)
        it.setSize(label.width, label.height)
    }

    override fun begin() {
        particleEffect.start()
        elapsed = 0f
        state.stage.addActor(labelStack)
    }

    override fun draw(delta: Float) {
        val pos = state.player.animations[0].currentLocation
        val camera = state.cameraController.camera
        particleEffect.setPosition(pos.x, pos.y)
        particleEffect.draw(state.batch, delta)
        elapsed += delta
        if (elapsed > levelUpDuration) {
            labelStack.remove()
        } else {
            // Subtracting the camera position turns the player's world position into stage
            // coordinates, so the label follows the player as the camera scrolls.
            labelStack.setPosition(
                pos.x - camera.position.x + 110 - labelStack.width / 2 + 10,
                pos.y - camera.position.y + 226
            )
        }
    }
}
