/*
 * Describes one boss update. It carries a sequence number, the danger tiles and the animation to
 * play. Attack targets, damage, location and direction are optional and default to empty, zero and
 * null.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.boss

import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction

data class MovementWebSocketFloor(
    val sequence : Int,
    val dangerTiles : List<MovementWebSocketDangerTile>,
    val bossAnimation: BossAnimationType,
    val attackTargets: List<String> = emptyList(),
    val damage : Int = 0,
    val location: Pair<Int, Int>? = null,
    val direction : GameScreenAction? = null
)
