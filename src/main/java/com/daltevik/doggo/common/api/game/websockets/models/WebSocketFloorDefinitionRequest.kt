/*
 * Wraps a floor definition, difficulty, floor index and newTower flag into one websocket request.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorWebSocketDefinition

/**
 * WSRequest always receives FLOOR_DEFINITION here, so callers cannot set the action.
 */
data class WebSocketFloorDefinitionRequest(
    val definition: FloorWebSocketDefinition,
    val difficulty: Difficulty,
    val floorIndex: Int,
    val newTower: Boolean,
): WSRequest(WebSocketAction.FLOOR_DEFINITION)
