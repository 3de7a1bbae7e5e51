/*
 * Converts a Floor to and from its websocket form, used to send a floor and to rebuild it on
 * arrival. Door keys are pairs in memory and "x,y" strings on the wire. The batch is not sent; the
 * receiving side takes it from the game state.
 */
package com.daltevik.doggo.screens.play.floor

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorWebSocketDefinition
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.room.toRoom
import com.daltevik.doggo.screens.play.room.toWebSocketDefinition

fun Floor.toWebSocketDefinition() = FloorWebSocketDefinition(
    rooms = rooms.mapValues { it.value.toWebSocketDefinition() },
    doors = doors.mapKeys { "${it.key.first},${it.key.second}" },
    startLocations = startLocations,
    entranceType = entranceType,
    exitType = exitType,
    currentRoom = currentRoom,
    tower = tower
)

fun FloorWebSocketDefinition.toFloor(state: GameScreenState) = Floor(
    rooms = rooms.mapValues {
        it.value.toRoom(
            state = state,
            id = it.key,
            floorEntranceType = entranceType,
            floorIndex = if (!state.isFloorInitialized) {
                0
            } else {
                state.floorIndex + 1
            }
        )
    },
    doors = doors.mapKeys {
        // Splits at the first comma, so "3,5" becomes (3,5); a key without a comma makes indexOf
        // return -1 and the number parse fails.
        val comma = it.key.indexOf(',')
        it.key.take(comma).toInt() to it.key.substring(comma + 1).toInt()
    },
    startLocations = startLocations,
    entranceType = entranceType,
    exitType = exitType,
    batch = state.batch,
    currentRoom = currentRoom,
    tower = tower
)
