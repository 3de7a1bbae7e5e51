/*
 * Defines the Iceberg magic skill as a single shared object that hands its own range, damage
 * multiplier and area size to the shared magic helpers of MagicSkillActivation. canActivate and
 * activate only forward to magicCanActivate and magicActivation, so the targeting, cost and damage
 * rules come from the parent with these constants. visualEffect plays the Iceberg sound and queues
 * a non-repeating animation over the target area.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

data object IcebergSkillActivation : MagicSkillActivation(Skill.ICEBERG) {
    private const val MAGIC_MULTIPLIER = 4f
    private const val RANGE = 5
    private const val AOE_RANGE = 1
    /**
     * Passed to the animation as currentFade = 1 - 0.2 = 0.8.
     */
    private const val ALPHA = 0.2f
    private const val ANIMATION_SPEED = 5f

    override fun canActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?): Boolean =
        magicCanActivate(action, nextLocation, gameScreenState, RANGE)

    override fun activate(action: GameScreenAction, nextLocation: Pair<Int, Int>, damageDealt: Boolean, gameScreenState: GameScreenState): Boolean =
        magicActivation(action, nextLocation, gameScreenState, RANGE, MAGIC_MULTIPLIER, AOE_RANGE)

    /**
     * Does nothing: Iceberg has no lasting effect to apply when the skill is received.
     */
    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {}

    override fun visualEffect(action: GameScreenAction, nextLocation: Pair<Int, Int>, target: Pair<Int, Int>, gameScreenState: GameScreenState) {
        DoggoSounds.playSound(DoggoSoundEffectsType.ICEBERG)
        // The frames are the skill's loaded textures, or none if the lookup finds nothing,
        // followed by one red frame with alpha 0. The origin is offset by (-AOE_RANGE,
        // -AOE_RANGE), so with AOE_RANGE 1 a target at (5,5) anchors at (4,4).
        gameScreenState.skillAnimation.displaySkill(
            DoggoAnimation(
                assets.skillTextures[skill]?.map { Sprite(it) }.orEmpty() + Sprite(ColorTextureCache.getTexture(Color.RED, alpha = 0f)),
                ANIMATION_SPEED,
                gameScreenState.batch,
                // shift the origin so the animation covers the whole area of effect
                target.toVector((-AOE_RANGE to -AOE_RANGE).toVector()),
                repeat = false,
                currentFade = 1f - ALPHA
            )
        ) {
            // The callback handed to displaySkill marks its argument's animation as completed.
            it.animationCompleted()
        }
    }

    override fun toString(): String = "IcebergSkillActivation"
}
