/*
 * Base for dig encounters: subclasses fix the shared settings and supply, for each index, the
 * texture drawn there and the reward found there.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.particles.ParticleType

sealed class DigType(
    val maxDigs: Int,
    val addDigs: List<Pair<Long, Int>>,
    val yPos: Float,
    val gravelTexture: Texture,
    val particleType: ParticleType,
    val digsVerb: String,
    val soundEffect: DoggoSoundEffectsType
) {
    abstract fun rockTexture(index: Int): Texture
    abstract fun locationReward(index: Int): DigLocationReward
}
