/*
 * Holds mutable movement timing, a door direction replayed once, and a held direction to repeat.
 */
package com.daltevik.doggo.screens.play.movement

import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction

data class PlayerFollowupMovementState(
    var timeSinceLastAction: Float = 0f,
    var lastDoorDirection: GameScreenAction? = null,
    var continuousAction: GameScreenAction? = null,
)
