/*
 * Implements a fire ball, a ranged magic skill whose range (4), area (1) and damage multiplier
 * (1.5) are passed to the shared magicCanActivate and magicActivation helpers of
 * MagicSkillActivation. visualEffect chains two animations through gameScreenState.skillAnimation.
 * A single-sprite projectile first travels toward the target. Once it arrives, a hit sound plays
 * and a one-shot impact animation is queued at the target. receiveEffect does nothing for this
 * skill.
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
import com.daltevik.doggo.screens.play.character.previousLocation
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

data object FireBallSkillActivation : MagicSkillActivation(Skill.FIRE_BALL) {
    private const val RANGE = 4

    private const val AOE_RANGE = 1

    /**
     * Used as startVelocity of the projectile animation.
     */
    private const val PROJECTILE_SPEED = 350f

    /**
     * Frame speed of the impact animation only; the projectile uses 0 because it has one sprite.
     */
    private const val ANIMATION_SPEED = 40f

    private const val MAGIC_MULTIPLIER = 1.5f

    /**
     * Both the check and the activation receive the same RANGE, so they agree on how far the skill
     * reaches.
     */
    override fun canActivate(action: GameScreenAction, nextLocation: Location, gameScreenState: GameScreenState?) =
        magicCanActivate(action, nextLocation, gameScreenState, RANGE)

    override fun activate(
        action: GameScreenAction,
        nextLocation: Location,
        damageDealt: Boolean,
        gameScreenState: GameScreenState,
    ) = magicActivation(action, nextLocation, gameScreenState, RANGE, MAGIC_MULTIPLIER, AOE_RANGE)

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {

    }

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Location,
        target: Location,
        gameScreenState: GameScreenState,
    ) {
        // Without an icon texture for this skill, no projectile or impact animation is shown.
        val skillBall = assets.skillIconTextures[skill] ?: return
        // The projectile starts from previousLocation(nextLocation, action) rather than from
        // nextLocation itself.
        val nextLocationVector = previousLocation(nextLocation, action).toVector()
        val targetVec = target.toVector()
        gameScreenState.skillAnimation.displaySkill(
            animation = DoggoAnimation(
                sprites = listOf(Sprite(skillBall)),
                animSpeed = 0f,
                batch = gameScreenState.batch,
                startLocation = nextLocationVector,
                endLocation = targetVec,
                startVelocity = PROJECTILE_SPEED,
            ),
            isCompletedFunc = {
                if (it.locationReached) {
                    // The completion lambda returns true only after the projectile's
                    // locationReached is set, and only then does it play the sound and queue the
                    // impact; until that point it returns false.
                    DoggoSounds.playSound(DoggoSoundEffectsType.FIRE_BALL)
                    // The impact frames are the skill's textures (an empty list if none are
                    // registered) followed by a red texture with alpha 0 as the final frame. The
                    // animation plays once at the target location offset by the vector of (-1,
                    // -1), and it completes when animationCompleted() is true.
                    gameScreenState.skillAnimation.displaySkill(
                        animation = DoggoAnimation(
                            sprites = assets.skillTextures[skill]?.map { Sprite(it) }.orEmpty() + Sprite(
                                ColorTextureCache.getTexture(
                                    Color.RED,
                                    alpha = 0f,
                                )
                            ),
                            animSpeed = ANIMATION_SPEED,
                            batch = gameScreenState.batch,
                            startLocation = target.toVector(Pair(-1, -1).toVector()),
                            repeat = false,
                        ),
                        isCompletedFunc = { it.animationCompleted() },
                    )
                    true
                } else {
                    false
                }
            },
        )
    }
}
