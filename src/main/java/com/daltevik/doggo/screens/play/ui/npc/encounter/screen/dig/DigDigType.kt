/*
 * Sets up a rock-digging encounter over indices 0 to 15, scattering gold, coin and bone rewards at
 * random when an instance is created. locationReward then reports what an index holds, and every
 * index shows the same rock texture.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.particles.ParticleType

class DigDigType: DigType(
    maxDigs = 6,
    addDigs = listOf(100L to 3),
    yPos = 226f,
    gravelTexture = assets.encounterTextures.dig.gravel,
    particleType = ParticleType.ROCK,
    digsVerb = "Digs",
    soundEffect = DoggoSoundEffectsType.ROCKS
) {
    companion object {
        private val possibleGold = setOf(5L, 10L, 15L)
        private val possibleCoin = setOf(5L, 10L)
        private val possibleBones = setOf(
            ItemType.SKELETON_BONE,
            ItemType.ARMORED_SKELETON_BONE,
            ItemType.GUARDIAN_SKELETON_BONE
        )
    }

    private val goldLocations = (0..15).shuffled().take(8).toSet()
    private val coinLocations = (0..15).shuffled().minus(goldLocations).take(2).toSet()
    /**
     * Each set excludes the indices taken before it, so the 8 gold, 2 coin and 2 bone indices
     * never overlap, which leaves 4 of the 16 empty.
     */
    private val boneLocations = (0..15).shuffled().minus(coinLocations).minus(goldLocations).take(2).toSet()

    override fun rockTexture(index: Int): Texture {
        return assets.encounterTextures.dig.rock
    }

    /**
     * Amounts are drawn anew on each call, so asking twice about one index can report different
     * values.
     */
    override fun locationReward(index: Int): DigLocationReward {
        return DigLocationReward(
            if (index in goldLocations) possibleGold.random() else null,
            if (index in coinLocations) possibleCoin.random() else null,
            if (index in boneLocations) possibleBones.random() else null
        )
    }
}
