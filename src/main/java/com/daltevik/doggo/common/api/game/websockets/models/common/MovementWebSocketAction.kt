package com.daltevik.doggo.common.api.game.websockets.models.common

import com.daltevik.doggo.common.api.game.definitions.skill.Skill

/**
 * With defaults an action is a plain move that uses the turn: no targets, damage, teleport, death
 * or skill.
 */
data class MovementWebSocketAction(
    val direction: GameScreenAction,
    val attackTarget: List<String> = emptyList(), //Hit all of these targets when performing an action
    val takeDamage: Int? = null, // put this on the person hit
    val teleport: Pair<Int, Int>? = null, // teleport entity to this spot
    val dead: Boolean = false,
    val skill: Skill? = null,
    val takesTurn: Boolean = true, // false when the action does not use up the turn
)
