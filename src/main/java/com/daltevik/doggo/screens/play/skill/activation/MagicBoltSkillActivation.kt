/*
 * Fires the magic bolt skill through the shared MagicSkillActivation path, with a range of 3 tiles
 * and the default damage multiplier of 1. It animates a bolt sprite moving from the player's
 * previous tile to the target at speed 200, slower than the arrow's 500.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.previousLocation
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

object MagicBoltSkillActivation : MagicSkillActivation(skill = Skill.MAGIC_BOLT) {
    private const val RANGE = 3
    private const val PROJECTILE_SPEED = 200f

    override fun canActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?) = magicCanActivate(action, nextLocation, gameScreenState, RANGE)

    override fun activate(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        damageDealt: Boolean,
        gameScreenState: GameScreenState
    ) = magicActivation(action, nextLocation, gameScreenState, RANGE)

    override fun visualEffect(action: GameScreenAction, nextLocation: Pair<Int, Int>, target: Pair<Int, Int>, gameScreenState: GameScreenState) {
        // Unlike the arrow, the bolt plays no sound and applies no rotation, so the sprite keeps
        // its texture orientation. A missing texture means no animation.
        val magicBoltTexture = assets.skillIconTextures[skill] ?: return
        val startLocation = previousLocation(nextLocation, action)

        gameScreenState.skillAnimation.displaySkill(
            DoggoAnimation(
                listOf(Sprite(magicBoltTexture)),
                0f,
                gameScreenState.batch,
                startLocation.toVector(),
                target.toVector(),
                PROJECTILE_SPEED
            )
        ) { it.locationReached }
    }

    /**
     * Nothing happens on receipt, because damage is applied in magicActivation.
     */
    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {
        // Empty
    }

    /**
     * Equality is by type, which matches the single object instance, and it comes with a fixed
     * hash and name.
     */
    override fun equals(other: Any?) = other is MagicBoltSkillActivation

    override fun hashCode() = 819801447

    override fun toString() = "MagicBoltSkillActivation"
}
