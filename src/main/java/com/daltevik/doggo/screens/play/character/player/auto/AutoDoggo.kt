/*
 * Moves the player one step at a time when an auto-doggo item is equipped. Because pause starts
 * true, nothing happens until unpause finds such an item. timePassed checks pause, ongoing
 * movement, the NO_AUTO buff and the fishing screen, then throttles before calling move. move
 * picks a destination in this order: boss stairs once the boss room is clear, the nearest enemy
 * for tracking types, exit stairs in the exit room, or otherwise the doorway toward the exit room.
 * moveNextMove turns that destination into one movement action.
 */
package com.daltevik.doggo.screens.play.character.player.auto

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getAllEquippedEquipment
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.adjacentLocationToAction
import com.daltevik.doggo.screens.play.character.enemy.findNextMoveToDestination
import com.daltevik.doggo.screens.play.character.enemy.nonWallAdjacentLocations
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.play.room.IRoom
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.FishingScreenUI
import kotlin.math.abs

class AutoDoggo(private val state: GameScreenState) {
    private var timeSinceLastMove = 0f
    private var pause = true

    /**
     * This is only a default; unpause overwrites it from the equipped item before any move runs.
     */
    private var type = AutoDoggoType.BASIC_PLUS

    private fun moveNextMove(destinationLocation: Pair<Int, Int>) {
        // If no path step exists, the call does nothing and the player stays put.
        val nextMove = findNextMoveToDestination(state.player, destinationLocation, state) ?: return

        val action = adjacentLocationToAction(state.player, nextMove)

        state.movementController.move(action)

        state.movementState.continuousAction = null
    }

    private fun move() {
        val currentFloor = state.currentFloor
        val currentRoom = currentFloor.currentRoom
        val room = currentFloor.rooms[currentRoom] as? IRoom

        if (room == null) {
            println("Could not find current room.")
            return
        }

        // DUMMY enemies are ignored, so a boss room holding only dummies counts as cleared.
        val enemies = room.enemies.filterNot { it.type == EnemyType.DUMMY }

        val currentRoomObject = currentFloor.currentRoom()

        if (currentRoomObject is BossRoom && enemies.isEmpty()) {
            moveNextMove(currentRoomObject.bossRoomStairsLocation())

            return
        }

        if (type.trackEnemy && enemies.isNotEmpty()) {
            // Finds the enemy at the smallest Manhattan distance. Only a strictly smaller distance
            // replaces the current pick, so ties keep the earlier enemy. Example: with the player
            // at (2,2), an enemy at (5,2) is distance 3 and one at (2,4) is distance 2, so the
            // second is chosen.
            val enemyTarget = enemies.drop(1).fold(enemies.first()) { accumulator, current ->
                val accumulatorDistance = abs(state.player.location.first - accumulator.location().first) + abs(state.player.location.second - accumulator.location().second)
                val currentDistance = abs(state.player.location.first - current.location().first) + abs(state.player.location.second - current.location().second)

                if (accumulatorDistance > currentDistance) current else accumulator
            }

            // When the enemy shares the player's tile, the player steps to a random neighbour of
            // that tile that is neither a wall nor a door. If no such neighbour exists, the player
            // stays put.
            if (enemyTarget.location() == state.player.location()) {
                val enemyLocation = enemyTarget.location()
                val safeAdjacentLocations = nonWallAdjacentLocations(enemyLocation, state, state.player).filterNot { state.currentFloor.getTileAt(it) == TileType.DOOR }
                if (safeAdjacentLocations.isEmpty()) {
                    return
                }

                moveNextMove(safeAdjacentLocations.random())
                return
            }

            moveNextMove(enemyTarget.location())
            return
        }

        // Fixed room index of the floor exit for each exit type; for example, BOTTOM_RIGHT means
        // room 6.
        val roomExit = when (currentFloor.exitType) {
            FloorAccessType.START -> 3
            FloorAccessType.BOTTOM_LEFT -> 0
            FloorAccessType.BOTTOM_RIGHT -> 6
            FloorAccessType.TOP_LEFT -> 2
            FloorAccessType.TOP_RIGHT -> 8
        }

        if (currentRoom == roomExit) {
            val exitLocation = room.getExitStairsLocation()

            if (exitLocation == null) {
                println("Could not find next floor stairs.")
                return
            }

            moveNextMove(exitLocation)
            return
        }

        // Memoize
        // Dijkstra but with room indices and no weights
        visitedRooms.clear()
        nextRooms.clear()
        tileMemo.clear()

        visitedRooms.add(currentRoom)
        nextRooms.addAll(currentFloor.hasAccessTo(currentRoom))

        // tileMemo runs parallel to nextRooms: each entry is the tile in the current room that
        // leads toward the matching room. If any neighbour has no such tile, the two lists would
        // fall out of step, so move gives up.
        nextRooms.mapNotNull { currentFloor.tileToGetToRoomIndex(currentRoom, it) }.also { tileMemo.addAll(it) }
        if (nextRooms.size != tileMemo.size) {
            return
        }

        var bestNextRoom: Pair<Int, Int>? = null

        // This is a breadth-first search over rooms. Each queued room inherits the origin tile of
        // the first-hop room it was reached through. Example: from room 4 with neighbours [1,5],
        // where 5 leads to exit room 6, room 6 inherits the tile toward room 5. Rooms are marked
        // visited only when dequeued, so a room can be queued twice; the first one reached wins.
        while (bestNextRoom == null && nextRooms.isNotEmpty()) {
            val nextRoom = nextRooms.removeAt(0)
            val originTile = tileMemo.removeAt(0)

            if (nextRoom == roomExit) {
                bestNextRoom = originTile
                continue
            }

            visitedRooms.add(nextRoom)

            val nextRoomsToAdd = currentFloor.hasAccessTo(nextRoom).filterNot { visitedRooms.contains(it) }

            if (nextRoomsToAdd.isNotEmpty()) {
                nextRooms.addAll(nextRoomsToAdd)
            }

            repeat(nextRoomsToAdd.size) {
                tileMemo.add(originTile)
            }
        }

        if (bestNextRoom == null) {
            println("Could not find the way to the exit of the floor.")
            return
        }

        moveNextMove(bestNextRoom)
    }

    fun pause() {
        pause = true
    }

    fun unpause() {
        // Uses the first equipped item that maps to a move type. With no such item, auto-moving
        // stays or becomes paused.
        val type = GlobalState.doggo.getAllEquippedEquipment().firstNotNullOfOrNull { equipmentToAutoDoggoType(it.type()) }

        if (type != null) {
            this.type = type

            pause = false
        } else {
            pause = true
        }
    }

    fun timePassed(delta: Float) {
        if (pause) {
            return
        }

        if (state.isMoving()) {
            return
        }

        // The NO_AUTO buff is looked up under a null first key.
        if (GlobalState.buffDurations.containsKey(null to Skill.NO_AUTO)) {
            return
        }

        if (FishingScreenUI.isShowing) {
            return
        }

        timeSinceLastMove += delta

        // Delta accumulates until it reaches the throttle, then resets to zero and any remainder
        // is dropped. Example: with a 0.3 throttle, deltas of 0.2 and 0.15 give 0.35, so the
        // player moves and the timer returns to 0.
        if (timeSinceLastMove < type.throttle) {
            return
        } else {
            timeSinceLastMove = 0f
        }

        move()
    }

    /**
     * These buffers are reused across move calls and cleared at the start of each search.
     */
    private val visitedRooms = mutableSetOf<Int>()
    private val nextRooms = mutableListOf<Int>()
    private val tileMemo = mutableListOf<Pair<Int, Int>>()
}
