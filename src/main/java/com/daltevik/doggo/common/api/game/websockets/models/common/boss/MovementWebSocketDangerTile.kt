/*
 * Holds one danger tile: its grid location, its size class and a count of turns.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.boss

data class MovementWebSocketDangerTile(
    val location: Pair<Int, Int>,
    val size: BossDangerTileSize,
    val turns: Int
)
