/*
 * Builds a regular floor for a tower; boss floors are handed to generateBossFloor instead. A
 * layout matching the entrance is chosen or generated, every layout room is generated, the doors
 * between neighbouring rooms are collected, and the entrance room may be swapped for a special
 * room. Stairs are then placed, and one room midway along the shortest room path from entrance to
 * exit may become an encounter. The private helpers do that path search and convert between access
 * types and door types.
 */
package com.daltevik.doggo.screens.play.floor.newfloor

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.NewFloorLayout
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.newfloor.obsidian.generateObsidianFloor
import com.daltevik.doggo.screens.play.floor.newfloor.util.floorLayoutsByTower
import com.daltevik.doggo.screens.play.floor.newfloor.util.newFloorDoors
import com.daltevik.doggo.screens.play.floor.newfloor.util.idToLocation
import com.daltevik.doggo.screens.play.floor.oldfloor.accessTypeToStairLocation
import com.daltevik.doggo.screens.play.floor.oldfloor.generateBossFloor
import com.daltevik.doggo.screens.play.floor.oldfloor.setEntranceStairs
import com.daltevik.doggo.screens.play.room.newroom.generateNewRoom
import com.daltevik.doggo.screens.play.room.newroom.RoomType
import com.daltevik.doggo.screens.tower.maxFloors
import com.daltevik.doggo.screens.tower.isBernardFloor
import com.daltevik.doggo.screens.tower.isBossFloor
import com.daltevik.doggo.screens.tower.isMayaFloor
import com.daltevik.doggo.screens.tower.isReikaFloor

import kotlin.random.Random

/**
 * Towers whose floor layouts are generated instead of picked from the predefined layouts.
 */
private val generatedLayoutsTowers = setOf(Tower.OBSIDIAN, Tower.EBONFIRE)

fun generateNewFloor(
    state: GameScreenState,
    entranceType: FloorAccessType,
    floorIndex: Int,
): Floor {
    // Floor indices 0, 30, 60 and so on reset the encounter picker before any room is generated.
    if (floorIndex % 30 == 0) {
        state.encounterPicker.resetEncounters()
    }
    val tower = state.tower
    val floorNum = floorIndex + 1

    // The tower checks take a 1-based floor number, while floorIndex counts from 0.
    val bossType = tower.isBossFloor(floorNum)
    if (bossType != null) {
        return generateBossFloor(state, bossType)
    }

    val newDoorType =  entranceType.toNewDoorType()

    // A predefined layout must offer an access with the entrance's door type, and random() throws
    // if no layout passes the filters.
    val layout: NewFloorLayout = if (generatedLayoutsTowers.contains(state.tower)) {
        generateObsidianFloor(newDoorType)
    } else {
        floorLayoutsByTower(state.tower)
            .filter { it.floorAccess.any { it.doorType == newDoorType } }
            .let {
                if (newDoorType.isCornerType()) {
                    // corner entrances only use layouts whose accesses are all corners
                    it.filter {
                        it.floorAccess.all { it.doorType.isCornerType() }
                    }
                } else {
                    it
                }
            }
            .random()
    }
    val floorLayoutAccesses = layout.floorAccess
    val floorLayoutRooms = layout.rooms

    val rooms = floorLayoutRooms
        .associate {
            it.id to generateNewRoom(
                state,
                idToLocation(it.id),
                it.doorTypes,
                RoomType.NORMAL,
                it.id,
                entranceType,
                floorIndex
            )
        }
        .toMutableMap()

    // Only RIGHT and UP doors are looked up, matching a door that joins room id to id + 3 or to id
    // + 1, so each connection is found once. The map is keyed by the door tile's x, y and holds
    // the two room ids it joins.
    val doors = floorLayoutRooms
        .flatMap { room ->
            room.doorTypes.filter { it == NewFloorDoorType.RIGHT || it == NewFloorDoorType.UP }.mapNotNull {
                newFloorDoors.find { door ->
                    room.id == door.id1 && room.id + (if (it == NewFloorDoorType.RIGHT) 3 else 1) == door.id2
                }
            }
        }
        .associate { Pair(it.x, it.y) to Pair(it.id1, it.id2) }

    val floorEntranceTileLocations = mutableListOf<Pair<Int, Int>>()

    val entranceId = floorLayoutAccesses.first { it.doorType == newDoorType }.id
    var entranceRoom = rooms[entranceId] ?: throw Exception("no entrance room with id: $entranceId")
    // The order sets the priority: Bernard, Maya and Reika floors come first, then the NPC room on
    // the first floor, then an encounter if the picker has one.
    val roomType = when {
        state.tower.isBernardFloor(floorNum) -> RoomType.BERNARD
        state.tower.isMayaFloor(floorNum) -> RoomType.MAYA
        state.tower.isReikaFloor(floorNum) -> RoomType.REIKA
        floorIndex == 0 -> RoomType.NPC
        state.encounterPicker.hasEncounter(state.tower) -> RoomType.ENCOUNTER
        else -> RoomType.NORMAL
    }

    // A special room replaces the normal one with the same location, id and layout door types.
    if (roomType != RoomType.NORMAL) {
        entranceRoom = generateNewRoom(
            state,
            entranceRoom.location,
            floorLayoutRooms.first { it.id == entranceId }.doorTypes,
            roomType,
            entranceId,
            entranceType,
            floorIndex
        )
        rooms[entranceId] = entranceRoom
    }

    when (entranceType) {
        FloorAccessType.START -> {
            entranceRoom = rooms[entranceId] ?: throw Exception("No start room with id $entranceId")
            // A starting floor gets its start door at x + 5 of the entrance room, plus a fixed set
            // of entrance tiles near the bottom of that room, which are stored in the Floor.
            entranceRoom.setStartingDoor(Pair(entranceRoom.location.first + 5, entranceRoom.location.second))
            floorEntranceTileLocations.addAll(listOf(
                // Center
                Pair(entranceRoom.location.first + 5, entranceRoom.location.second + 2), // bottom
                Pair(entranceRoom.location.first + 6, entranceRoom.location.second + 2), // bottom right
                Pair(entranceRoom.location.first + 4, entranceRoom.location.second + 2), // bottom left
                Pair(entranceRoom.location.first + 7, entranceRoom.location.second + 2), // bottom far right
                Pair(entranceRoom.location.first + 3, entranceRoom.location.second + 2), // bottom far left
                // Sides
                Pair(entranceRoom.location.first + 4, entranceRoom.location.second + 1), // bottom left
                Pair(entranceRoom.location.first + 6, entranceRoom.location.second + 1), // bottom right
                Pair(entranceRoom.location.first + 7, entranceRoom.location.second + 1), // bottom far right
            ))
        }
        else -> { }
    }

    // place stairs
    if (newDoorType != NewFloorDoorType.DOWN) {
        // START maps to DOWN, so a starting floor gets no entrance stairs.
        setEntranceStairs(entranceRoom, entranceType, floorEntranceTileLocations)
    }

    // The exit is a random access with a different door type, and random() throws if there is
    // none.
    val exitAccess = floorLayoutAccesses.filter { it.doorType != newDoorType }.random()

    // place stairs
    rooms[exitAccess.id]?.let { room ->
        // exit stairs

        accessTypeToStairLocation(exitAccess.doorType.toAccessType()).let {
            // The stair offset is relative to the room, so the room's location is added to it.
            room.setExitStairs(Pair(
                it.first + room.location.first,
                it.second + room.location.second
            ))
        }

        // An encounter is only tried when the exit room exists. The replaced room keeps its layout
        // door types and its location, or (0, 0) if it was not in the map.
        pickMidfloorEncounter(entranceId, exitAccess.id, doors.values.toList(), floorIndex, state.tower)?.let {
            // generate encounter room in spot
            val cachedRoom = rooms[it]
            val previousLocation = cachedRoom?.location ?: Pair(0, 0)
            rooms[it] = generateNewRoom(
                state,
                previousLocation,
                floorLayoutRooms.first { room -> room.id == it }.doorTypes,
                RoomType.ENCOUNTER,
                it,
                entranceType,
                floorIndex
            )
        }
    }

    val floor = Floor(
        rooms, doors, floorEntranceTileLocations,
        entranceType,
        exitAccess.doorType.toAccessType(),
        state.batch,
        entranceId,
        state.tower
    )
    return floor
}

/**
 * Returns null on the tower's last floor and, 35% of the time, on any other floor. Otherwise it
 * picks a path index from 2 to size - 3, so a 5-room path always gives its middle room and shorter
 * paths give none.
 */
private fun pickMidfloorEncounter(entranceId: Int, exitId: Int, doors: List<Pair<Int, Int>>, floorIndex: Int, tower: Tower): Int? {
    if (floorIndex >= tower.maxFloors() - 1) return null
    if (Random.nextFloat() < .35f) return null
    val path = pathFinder(entranceId, exitId, doors)
    if (path.size < 5) return null // no good spot here
    return path[Random.nextInt(2, path.size - 2)]
}

/**
 * A breadth-first search in which queue and parent stay aligned by index, with parent holding the
 * path that leads to each queued room. A room is skipped only when it is already on its own path,
 * yet the first path to reach endId still has the fewest rooms. The result includes both ends and
 * is empty when endId cannot be reached.
 */
private fun pathFinder(startId: Int, endId: Int, doors: List<Pair<Int, Int>>): List<Int> {
    val queue = mutableListOf(startId)
    val parent = mutableListOf<List<Int>>(emptyList())
    while (queue.isNotEmpty()) {
        val current = queue.removeAt(0)
        val currentPath = parent.removeAt(0) + current
        if (current == endId) {
            return currentPath
        }
        var accessibleRooms = doors.hasAccessTo(current)
        accessibleRooms = accessibleRooms.filter { it !in currentPath }
        for (next in accessibleRooms) {
            queue.add(next)
            parent.add(currentPath)
        }

    }
    return emptyList()
}

/**
 * Treats each door pair as undirected and returns the room on the other side of every pair that
 * contains node.
 */
private fun List<Pair<Int, Int>>.hasAccessTo(node: Int): List<Int> {
    return mapNotNull { pair ->
        when (node) {
            pair.first -> pair.second
            pair.second -> pair.first
            else -> null
        }
    }
}

private fun FloorAccessType.toNewDoorType(): NewFloorDoorType {
    return when (this) {
        FloorAccessType.START -> NewFloorDoorType.DOWN
        FloorAccessType.BOTTOM_LEFT -> NewFloorDoorType.DOWN_LEFT
        FloorAccessType.TOP_LEFT -> NewFloorDoorType.UP_LEFT
        FloorAccessType.TOP_RIGHT -> NewFloorDoorType.UP_RIGHT
        FloorAccessType.BOTTOM_RIGHT -> NewFloorDoorType.DOWN_RIGHT
    }
}

/**
 * Only the four corner door types map back to corner accesses, and every other door type becomes
 * START.
 */
private fun NewFloorDoorType.toAccessType(): FloorAccessType {
    return when (this) {
        NewFloorDoorType.UP_RIGHT -> FloorAccessType.TOP_RIGHT
        NewFloorDoorType.UP_LEFT -> FloorAccessType.TOP_LEFT
        NewFloorDoorType.DOWN_RIGHT -> FloorAccessType.BOTTOM_RIGHT
        NewFloorDoorType.DOWN_LEFT -> FloorAccessType.BOTTOM_LEFT
        else -> FloorAccessType.START
    }
}
