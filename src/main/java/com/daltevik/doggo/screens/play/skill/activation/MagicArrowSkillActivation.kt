/*
 * Fires the magic arrow skill. It uses the shared magic eligibility and damage path from
 * MagicSkillActivation, with a range of 7 tiles and a threefold damage multiplier. It also draws
 * an arrow sprite that flies from the player's previous tile to the chosen target. magicActivation
 * calls visualEffect once a target is picked, and visualEffect turns the arrow toward that target
 * before handing the animation to the skill animation display.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.previousLocation
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import kotlin.math.PI
import kotlin.math.atan2

object MagicArrowSkillActivation : MagicSkillActivation(skill = Skill.MAGIC_ARROW) {

    /**
     * RANGE is the number of tiles passed to spellRange. MAGIC_MULTIPLIER scales the modified
     * magic damage, so a modified value of 7 becomes 21 damage.
     */
    private const val RANGE = 7
    private const val MAGIC_MULTIPLIER = 3f
    private const val PROJECTILE_SPEED = 500f

    override fun canActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?): Boolean {
        return magicCanActivate(action, nextLocation, gameScreenState, RANGE)
    }

    override fun activate(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        damageDealt: Boolean,
        gameScreenState: GameScreenState
    ) = magicActivation(action, nextLocation, gameScreenState, RANGE, MAGIC_MULTIPLIER)

    /**
     * Returns the direction from player to target in degrees, offset by -45. For example, player
     * (0,0) and target (3,3) give atan2(3,3) = 45°, so the result is 0. Target (3,0) gives 0°, so
     * the result is -45.
     */
    private fun calculateRotationAngle(player: Pair<Int, Int>, target: Pair<Int, Int>): Float {
        val deltaX = target.first - player.first
        val deltaY = target.second - player.second

        val angleInRadians = atan2(deltaY.toFloat(), deltaX.toFloat())
        val angleInDegrees = angleInRadians * 180f / PI.toFloat()
        return angleInDegrees - 45f
    }

    override fun visualEffect(action: GameScreenAction, nextLocation: Pair<Int, Int>, target: Pair<Int, Int>, gameScreenState: GameScreenState) {
        DoggoSounds.playSound(DoggoSoundEffectsType.MAGIC_ARROW)
        // The sound has already played, so a missing texture skips only the animation.
        val arrowTexture = assets.skillIconTextures[skill] ?: return
        val startLocation = previousLocation(nextLocation, action)
        val rotationAngle = calculateRotationAngle(startLocation, target)

        gameScreenState.skillAnimation.displaySkill(
            DoggoAnimation(
                listOf(Sprite(arrowTexture)),
                0f,
                gameScreenState.batch,
                startLocation.toVector(),
                target.toVector(),
                PROJECTILE_SPEED,
                startRotation = rotationAngle
            )
        ) { it.locationReached }
    }

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {
        // Empty
    }

    override fun equals(other: Any?) = other is MagicArrowSkillActivation

    override fun hashCode() = 1514929961

    override fun toString() = "MagicArrowSkillActivation"
}
