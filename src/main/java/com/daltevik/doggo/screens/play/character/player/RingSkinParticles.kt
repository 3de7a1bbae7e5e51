/*
 * Draws a particle effect that follows the player, picked from the equipped ring-skin item. The
 * top-level flag ringSkinParticlesReset makes the next draw re-read the equipment. It is set on
 * construction and can be set from anywhere else.
 */
package com.daltevik.doggo.screens.play.character.player

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.particles.equipmentToParticle
import com.daltevik.doggo.screens.play.GameScreenState

class RingSkinParticles(private val state: GameScreenState) : PlayerParticleEffects {
    private var particleEffect: ParticleEffect? = null

    override fun begin() { }

    override fun draw(delta: Float) {
        // The flag is cleared before setRingSkin runs, so the equipment lookup happens once per
        // reset, not on every frame.
        if (ringSkinParticlesReset) {
            ringSkinParticlesReset = false
            setRingSkin()
        }

        val location = state.player.animations[0].currentLocation

        particleEffect?.setPosition(location.x + 10f, location.y + 10f)
        particleEffect?.draw(state.batch, delta)
    }

    private fun setRingSkin() {
        // Takes the first RING_SKIN armor whose id is in equippedIds.
        val equipment = GlobalState.doggo.armors.filter { it.type.category == ItemCategory.RING_SKIN }.firstOrNull { GlobalState.doggo.equippedIds.contains(it.id) }?.type

        if (equipment == null) {
            // With no ring skin equipped, the old effect is left to finish its emission instead of
            // being removed. It keeps being drawn until then.
            particleEffect?.allowCompletion()
        } else {
            particleEffect = equipmentToParticle(equipment)
        }
    }

    init {
        ringSkinParticlesReset = true
    }
}

var ringSkinParticlesReset = true
