/*
 * Immutable floor payload for websockets, holding rooms keyed by integer id, door coordinates
 * keyed by string, start cells and the current room id.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

data class FloorWebSocketDefinition(
    val rooms: Map<Int, RoomWebSocketDefinition>,
    val doors: Map<String, Pair<Int, Int>>,
    val startLocations: List<Pair<Int, Int>>,
    val entranceType: FloorAccessType,
    val exitType: FloorAccessType,
    val currentRoom: Int,
    val tower: Tower,
)
