/*
 * Drives the player with real movement actions on the first tower floor and checks blocking by
 * walls and characters, the door into the next room, and the enemy path search. Positions are
 * offsets from the room location that enter() returns. step() waits for the player to rest, so
 * each call reads one final position.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction.DOWN
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction.LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction.RIGHT
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction.UP
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.character.enemy.WalkabilityCache
import com.daltevik.doggo.screens.play.character.enemy.findDestination
import com.daltevik.doggo.screens.play.character.enemy.findNextMoveToDestination
import com.daltevik.doggo.screens.play.character.enemy.locationDistance
import com.daltevik.doggo.screens.play.character.enemy.nonWallAdjacentLocations
import com.daltevik.doggo.screens.play.movement.actionThrottle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MovementRulesTest {
    private val harness = GameHarness()
    private lateinit var s: GameScreenState

    @After
    fun stop() = harness.stop()

    private fun enter(): Pair<Int, Int> {
        harness.createPlayer("Rex")
        harness.enterTower()
        s = (harness.screen as GameScreen).state
        return harness.onGame { s.currentFloor.currentRoom().location }
    }

    /**
     * Each tap is a move and a stop in one game-thread call, sent only once the player is still
     * and actionThrottle has passed since the last action.
     */
    private fun step(vararg actions: GameScreenAction): Pair<Int, Int> {
        actions.forEach { a ->
            harness.waitUntil("the player idle") { !s.isMoving() && s.movementState.timeSinceLastAction >= actionThrottle }
            harness.onGame { s.movementController.move(a); s.movementController.stop(a) }
        }
        harness.waitUntil("the player idle") { !s.isMoving() }
        return harness.onGame { s.player.location }
    }

    @Test
    fun wallsAndCharactersBlockThePlayerAndDoorsLeadToTheNextRoom() {
        val (x, y) = enter()
        // The player starts at (x + 5, y + 2), and the fifth LEFT and the second DOWN are blocked
        // at x and y.
        assertEquals(x + 5 to y + 2, harness.onGame { s.player.location })
        assertEquals(x + 1 to y + 2, step(LEFT, LEFT, LEFT, LEFT))
        assertEquals(x + 1 to y + 2, step(LEFT))
        assertEquals(x + 1 to y + 1, step(DOWN, DOWN))
        assertEquals(TileType.NPC, harness.onGame { s.currentFloor.getTileAt(x + 5 to y + 11) })
        // Ten UP presses from y + 1 stop at y + 10, under the NPC at y + 11.
        assertEquals(x + 5 to y + 10, step(RIGHT, RIGHT, RIGHT, RIGHT, *Array(9) { UP }, UP))
        val room = harness.onGame { s.currentFloor.currentRoom }
        val door = harness.onGame { s.currentFloor.tileToGetToRoomIndex(room, room + 1) }
        assertEquals(x + 5 to y + 17, door)
        // The path goes round the NPC through column x + 6, and stepping up onto the door at y +
        // 17 leaves the player at y + 18 in the next room.
        assertEquals(x + 5 to y + 18, step(RIGHT, *Array(6) { UP }, LEFT, UP))
        assertEquals(room + 1, harness.onGame { s.currentFloor.currentRoom })
    }

    @Test
    fun enemiesTakeTheShortestWayAroundWallsAndKeepOffDoors() {
        val (x, y) = enter()
        harness.onGame {
            val floor = s.currentFloor
            val room = floor.currentRoom()
            val enemy = floor.rooms.values.flatMap { it.enemies }.first()
            enemy.setLocation(x + 4 to y + 14)
            assertEquals(1, locationDistance(findDestination(enemy, s)!!, s.player.location))

            assertEquals(TileType.DOOR, floor.getTileAt(x + 5 to y + 17))
            // The tile below the door may be entered by the player but is not offered to an enemy.
            assertFalse((x + 5 to y + 16) in nonWallAdjacentLocations(x + 5 to y + 15, s, enemy))
            assertTrue((x + 5 to y + 16) in nonWallAdjacentLocations(x + 5 to y + 15, s, s.player))

            (3..16).forEach { room.tiles[17 - it][5] = TileType.WALL }
            WalkabilityCache.clear()
            val goal = x + 8 to y + 14
            assertEquals(x + 4 to y + 13, findNextMoveToDestination(enemy, goal, s))

            enemy.move(RIGHT, s)
            // RIGHT runs into the new wall, so the enemy stays put.
            assertEquals(x + 4 to y + 14, enemy.location())

            // Closing rows 15 and 16 as well leaves no way to the goal.
            room.tiles[16][5] = TileType.WALL
            room.tiles[15][5] = TileType.WALL
            WalkabilityCache.clear()
            assertNull(findNextMoveToDestination(enemy, goal, s))
        }
    }
}
