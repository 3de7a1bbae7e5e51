/*
 * Draws a particle effect of one type 10 units right of and above the player's first animation
 * position. It starts a new effect whenever the activation condition returns true during draw().
 */
package com.daltevik.doggo.screens.play.character.player

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState

class PlayerParticleEffectsImpl(
    private val state: GameScreenState,
    private val type: ParticleType,
    private val activationCondition: () -> Boolean
) : PlayerParticleEffects {
    private var particleEffect: ParticleEffect? = null

    override fun begin() {
        // Each call makes a new effect instance. If no asset exists for the type, the effect stays
        // null and draw() renders nothing.
        particleEffect = assets.particles[type]?.invoke()
        particleEffect?.start()
    }

    override fun draw(delta: Float) {
        // The condition is checked on every frame before drawing.
        if(activationCondition.invoke()) {
            begin()
        }

        val pos = state.player.animations[0].currentLocation
        particleEffect?.setPosition(pos.x + 10, pos.y + 10)
        particleEffect?.draw(state.batch, delta)
    }
}
