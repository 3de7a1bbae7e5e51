/*
 * Carries one entity's steps on a floor from a start cell, with a sequence number.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common

data class MovementWebSocket(
    val startLocation: Pair<Int, Int>,
    val movement: List<MovementWebSocketAction>,
    val entityId: String,
    val floor: Int,
    val sequence: Int,
    val isDead: Boolean = false,
)
