/*
 * Declares the contract every skill activation implements: an eligibility check, an activation
 * step, an effect on receipt, and a visual effect toward a target. The activation step returns a
 * Boolean that activateSkill folds into damageDealt.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.GameScreenState

/**
 * A grid position as (x, y); the same type as the Pair<Int, Int> locations used elsewhere.
 */
typealias Location = Pair<Int, Int>

sealed class SkillActivation(val skill: Skill) {
    // The defaults let callers check a skill without a direction, location or state. With a null
    // state, the magic skills find no target.
    abstract fun canActivate(action: GameScreenAction = GameScreenAction.PASS, nextLocation: Pair<Int, Int> = Pair(0, 0), gameScreenState: GameScreenState? = null): Boolean
    abstract fun activate(action: GameScreenAction = GameScreenAction.PASS, nextLocation: Pair<Int, Int> = Pair(0, 0), damageDealt: Boolean = false, gameScreenState: GameScreenState): Boolean
    abstract fun receiveEffect(gameScreenState: GameScreenState, value: Int? = null)

    abstract fun visualEffect(action: GameScreenAction, nextLocation: Pair<Int, Int>, target: Pair<Int, Int>, gameScreenState: GameScreenState)
}
