/*
 * Carries one enemy placed on a floor: its id, type, stats, grid location and difficulty, using
 * the imported battle definitions and shared stats model.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats

data class EnemyWebSocketDefinition(
    val id: String,
    val type: EnemyType,
    val stats: Stats,
    val location: Pair<Int, Int>,
    val difficulty: Difficulty
)
