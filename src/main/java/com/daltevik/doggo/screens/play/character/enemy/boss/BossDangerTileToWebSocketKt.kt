package com.daltevik.doggo.screens.play.character.enemy.boss

import com.daltevik.doggo.common.api.game.websockets.models.common.boss.MovementWebSocketDangerTile

/**
 * Converts a danger tile to its websocket model, sending location, size and the configured
 * turnsToDrop rather than turns elapsed.
 */
fun BossDangerTile.toWebSocketModel() = MovementWebSocketDangerTile(
    location = location,
    size = size,
    turns = turnsToDrop
)
