/*
 * Immutable room payload for websockets with its grid position, tile rows, dialog tiles, chest
 * cells and door directions.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter

/**
 * enemies, bossType, pendulumPositions and encounter are nullable, so any consumer must handle
 * rooms that lack them.
 */
data class RoomWebSocketDefinition(
    val location: Pair<Int, Int>,
    val tiles: List<String>,
    val dialogTiles: DialogTiles,
    val chests: List<Pair<Int, Int>>,
    val doorTypes: List<NewFloorDoorType>,
    val enemies: List<EnemyWebSocketDefinition>?,
    val bossType: EnemyType?,
    val pendulumPositions: List<Pair<Int, Boolean>>?,
    val encounter: Encounter?
)
