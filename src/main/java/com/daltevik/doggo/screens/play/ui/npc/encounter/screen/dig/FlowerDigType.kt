/*
 * Sets up a flower-picking encounter over indices 0 to 15, scattering gold, coin and mostly potion
 * rewards at random for each instance. Coin indices always show the constructor's colour, while
 * each other index draws a flower colour from a pool with a limited number of uses.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.particles.ParticleType

class FlowerDigType(private val coinFlowerColor: Color) : DigType(
    maxDigs = 6,
    addDigs = emptyList(),
    yPos = 176f,
    gravelTexture = assets.encounterTextures.dig.gravel,
    particleType = ParticleType.FLOWERS,
    digsVerb = "Picks",
    soundEffect = DoggoSoundEffectsType.SNIP
) {
    companion object {
        private val possibleGold = setOf(2L, 4L, 6L)
        private val possibleCoin = setOf(2L, 4L)
        private val possibleBones = setOf(
            ItemType.HP_POTION_MEDIUM,
            ItemType.HP_POTION_HIGH,
            ItemType.HP_POTION_MEGA,
            ItemType.MP_POTION_MEDIUM,
            ItemType.MP_POTION_HIGH,
            ItemType.MP_POTION_MEGA
        )
        /**
         * Keys match by colour value; a coinFlowerColor outside these six yields null here.
         */
        private val colorToTexture = assets.encounterTextures.flower.let {
            mapOf(
                Color.BLUE to it.blueFlower,
                Color.GREEN to it.greenFlower,
                Color.ORANGE to it.orangeFlower,
                Color.PURPLE to it.purpleFlower,
                Color.RED to it.redFlower,
                Color.WHITE to it.whiteFlower
            )
        }
    }

    private val goldLocations = (0..15).shuffled().take(4).toSet()
    private val coinLocations = (0..15).shuffled().minus(goldLocations).take(2).toSet()
    /**
     * Gold and coin indices are excluded first, which keeps all three sets apart: 4 gold, 2 coin
     * and 8 potion indices, so only 2 of the 16 stay empty.
     */
    private val boneLocations = (0..15).shuffled().minus(coinLocations).minus(goldLocations).take(8).toSet()

    // Remaining uses per flower texture: the coin flower once, every other colour three times
    private val possibleTextures: MutableMap<Texture, Int> =
        listOf(
            assets.encounterTextures.flower.blueFlower,
            assets.encounterTextures.flower.greenFlower,
            assets.encounterTextures.flower.orangeFlower,
            assets.encounterTextures.flower.purpleFlower,
            assets.encounterTextures.flower.redFlower,
            assets.encounterTextures.flower.whiteFlower
        ).associateWith {
            // An unmapped coinFlowerColor gives null here, which matches no texture, so every
            // colour then starts at 3.
            if (it == colorToTexture.get(coinFlowerColor)) 1 else 3
        }.toMutableMap()

    override fun rockTexture(index: Int): Texture {
        if (index in coinLocations) {
            // Coin indices take the coin colour without spending a use; the random fallback covers
            // only an unmapped colour.
            return colorToTexture.get(coinFlowerColor) ?: possibleTextures.keys.random()
        } else {
            // The pool starts with 16 uses (coin colour 1, the five others 3), enough for the 14
            // non-coin indices drawn once each; with RED as the coin colour, one such draw of red
            // spends its only use.
            val texture = possibleTextures.keys.random()
            val newVal = (possibleTextures[texture] ?: 1) - 1
            // At zero the colour leaves the pool, so later non-coin draws skip it while coin
            // indices still return it.
            if (newVal <= 0) {
                possibleTextures.remove(texture)
            } else {
                possibleTextures[texture] = newVal
            }
            return texture
        }
    }

    override fun locationReward(index: Int): DigLocationReward {
        return DigLocationReward(
            if (index in goldLocations) possibleGold.random() else null,
            if (index in coinLocations) possibleCoin.random() else null,
            if (index in boneLocations) possibleBones.random() else null
        )
    }
}
