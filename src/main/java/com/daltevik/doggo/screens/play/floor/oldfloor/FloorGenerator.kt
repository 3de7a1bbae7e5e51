/*
 * Turns a corner access type into stair tiles and builds a boss floor that has a single room.
 * setEntranceStairs looks up the corner's stair offset from accessTypeToStairLocation and shifts
 * it by the room's location. It then marks that tile on the room and appends the eight surrounding
 * tiles to a list owned by the caller.
 */
package com.daltevik.doggo.screens.play.floor.oldfloor

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType.BOTTOM_LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType.BOTTOM_RIGHT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType.TOP_LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType.TOP_RIGHT
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.room.BossRoomBuilder
import com.daltevik.doggo.screens.play.room.Room

/**
 * Only the four corner types have a stair offset, and any other type throws.
 */
@Throws(Exception::class)
fun accessTypeToStairLocation(type: FloorAccessType): Pair<Int, Int> {
    // Offsets are relative to the room origin: LEFT types use first 2 and RIGHT types use 8, while
    // BOTTOM types use second 2 and TOP types use 15.
    return when (type) {
        BOTTOM_LEFT -> Pair(2, 2)
        TOP_LEFT -> Pair(2, 15)
        TOP_RIGHT -> Pair(8, 15)
        BOTTOM_RIGHT -> Pair(8, 2)
        else -> throw Exception("No stair location for type: $type")
    }
}

// last floor with the boss room
fun generateBossFloor(state: GameScreenState, enemyType: EnemyType): Floor {
    // Room id 0 holds the boss room, and each of the eight ids keeps its listed order and is
    // paired with 1, giving (3,1), (4,1) and so on.
    return Floor(
        mapOf(0 to BossRoomBuilder(state, enemyType).build()),
        emptyMap(),
        listOf(3, 4, 5, 2, 6, 1, 7, 8).map { Pair(it, 1) },
        FloorAccessType.BOTTOM_LEFT,
        FloorAccessType.BOTTOM_RIGHT,
        state.batch,
        tower = state.tower,
    )
}

// adds the entrance location to |floorStartLocations| and sets it to the entrance room
@Throws(Exception::class)
fun setEntranceStairs(
    entranceRoom: Room,
    entranceType: FloorAccessType,
    floorStartLocations: MutableList<Pair<Int, Int>>
) {
    // Any exception is thrown here before the room or the list is changed, so a failed call leaves
    // both untouched.
    val entranceStairLoc = accessTypeToStairLocation(entranceType)
    // Example: TOP_RIGHT in a room at (10, 17) gives (8+10, 15+17) = (18, 32).
    val offsetEntranceStairLoc = Pair(
        entranceStairLoc.first + entranceRoom.location.first,
        entranceStairLoc.second + entranceRoom.location.second
    )
    entranceRoom.setEntranceStairs(offsetEntranceStairLoc)

    // the eight tiles around the stairs (3x3 area)
    val middle = offsetEntranceStairLoc
    // Every branch lists the same eight neighbours and leaves out the centre tile; only the order
    // differs.
    val startAreaLocations = when (entranceType) {
        // Neighbours toward larger coordinates, away from the corner, come first, and (-1,-1)
        // comes last.
        BOTTOM_LEFT -> listOf(
            Pair(middle.first, middle.second + 1),
            Pair(middle.first + 1, middle.second),
            Pair(middle.first + 1, middle.second + 1),
            Pair(middle.first + 1, middle.second - 1),
            Pair(middle.first - 1, middle.second + 1),
            Pair(middle.first, middle.second - 1),
            Pair(middle.first - 1, middle.second),
            Pair(middle.first - 1, middle.second - 1),
        )
        // This mirrors the second coordinate of BOTTOM_LEFT.
        TOP_LEFT -> listOf(
            Pair(middle.first, middle.second - 1),
            Pair(middle.first + 1, middle.second),
            Pair(middle.first + 1, middle.second - 1),
            Pair(middle.first + 1, middle.second + 1),
            Pair(middle.first - 1, middle.second - 1),
            Pair(middle.first, middle.second + 1),
            Pair(middle.first - 1, middle.second),
            Pair(middle.first - 1, middle.second + 1)
        )
        // This mirrors both coordinates of BOTTOM_LEFT.
        TOP_RIGHT -> listOf(
            Pair(middle.first, middle.second - 1),
            Pair(middle.first - 1, middle.second),
            Pair(middle.first - 1, middle.second - 1),
            Pair(middle.first - 1, middle.second + 1),
            Pair(middle.first + 1, middle.second - 1),
            Pair(middle.first, middle.second + 1),
            Pair(middle.first + 1, middle.second),
            Pair(middle.first + 1, middle.second + 1),
        )
        // This mirrors the first coordinate of BOTTOM_LEFT.
        BOTTOM_RIGHT -> listOf(
            Pair(middle.first, middle.second + 1),
            Pair(middle.first - 1, middle.second),
            Pair(middle.first - 1, middle.second + 1),
            Pair(middle.first - 1, middle.second - 1),
            Pair(middle.first + 1, middle.second + 1),
            Pair(middle.first, middle.second - 1),
            Pair(middle.first + 1, middle.second),
            Pair(middle.first + 1, middle.second - 1)
        )
        else -> {
            throw Exception("Floor type cannot be $entranceType here")
        }
    }
    // Tiles are appended without checking for duplicates, so calls whose areas overlap add
    // repeated tiles.
    floorStartLocations.addAll(startAreaLocations)
}
