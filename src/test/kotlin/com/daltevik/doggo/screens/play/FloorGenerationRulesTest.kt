/*
 * Builds each tower's floors one after another, each from the previous floor's exit direction, and
 * checks every floor against layout rules. A floor needs a ground start tile. A boss floor must
 * hold a single BossRoom without doors. Any other floor needs doors that both neighbouring rooms
 * list and that sit on both rooms' walls, exactly one exit stairs, and a walk that reaches the
 * stairs and every room. The check treats room ids as a grid three rooms tall: a+1 is the room
 * above a, and a+3 the room to its right.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.DOWN
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.RIGHT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.UP
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.newfloor.generateNewFloor
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.tower.GameScreenGenerator
import com.daltevik.doggo.screens.tower.isBossFloor
import com.daltevik.doggo.screens.tower.maxFloors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FloorGenerationRulesTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    /** Every tower's floors, generated as the game climbs them, up to the tower's top or floor 30. */
    @Test
    fun everyTowersFloorsHaveMatchingDoorsAndReachableStairs() {
        harness.createPlayer("Rex")
        Tower.entries.forEach { tower ->
            val state = harness.onGame { GameScreenGenerator.generate(harness.game, tower, Difficulty.EASY).state }
            // Generation stops at floor 30 even when a tower goes higher.
            for (index in 0 until minOf(tower.maxFloors(), 30)) {
                harness.onGame {
                    // Floor 0 is the one GameScreenGenerator built; each later floor is made from
                    // the previous floor's exitType, so the entry side chains from floor to floor.
                    if (index > 0) {
                        state.currentFloor = generateNewFloor(state, state.currentFloor.exitType, index)
                        state.floorIndex = index
                    }
                    // isBossFloor takes the 1-based floor number; a non-null result marks a boss
                    // floor.
                    check("$tower floor ${index + 1}", state.currentFloor, tower.isBossFloor(index + 1) != null)
                }
            }
        }
    }

    private fun check(name: String, floor: Floor, boss: Boolean) {
        val start = floor.getStartLocation(GlobalState.userDoggoName())
        assertTrue("$name start $start", floor.getTileAt(start) == TileType.GROUND && floor.startLocations.all { floor.getTileAt(it).isWalkable() })
        if (boss) {
            // single() fails if a boss floor has more than one room.
            assertTrue(name, floor.rooms.values.single() is BossRoom && floor.doors.isEmpty())
            return
        }
        assertEquals("$name starts in its entrance room", floor.currentRoom, floor.roomIdByLocation(start))
        val ids = floor.rooms.keys
        for (a in ids) for ((b, there, back) in listOf(Triple(a + 1, UP, DOWN), Triple(a + 3, RIGHT, LEFT))) {
            // A pair is skipped when the neighbour id is not a room, or when it is UP from a room
            // with a % 3 == 2, the top of its column.
            if (b !in ids || (there == UP && a % 3 == 2)) continue
            val door = floor.tileToGetToRoomIndex(a, b)
            val doorTypes = floor.rooms.getValue(a).doorTypes
            assertEquals("$name door $a-$b", there in doorTypes, door != null)
            assertEquals("$name door $a-$b both sides", there in doorTypes, back in floor.rooms.getValue(b).doorTypes)
            if (door != null) listOf(a, b).forEach { id ->
                val (x, y) = floor.rooms.getValue(id).location
                // A room spans x..x+10 and y..y+17 here, so a door must lie inside that box and on
                // one of its four edges, for both rooms.
                assertTrue("$name door $door on room $id's wall", door.first in x..x + 10 && door.second in y..y + 17 &&
                    (door.first == x || door.first == x + 10 || door.second == y || door.second == y + 17))
            }
        }
        // Breadth-first flood over four-way neighbours from the start, following only walkable
        // tiles.
        val reached = mutableSetOf(start)
        val queue = ArrayDeque(listOf(start))
        while (queue.isNotEmpty()) {
            val (x, y) = queue.removeFirst()
            listOf(x + 1 to y, x - 1 to y, x to y + 1, x to y - 1)
                .filter { it !in reached && floor.getTileAt(it).isWalkable() }
                .forEach { reached += it; queue += it }
        }
        val stairs = floor.rooms.values.mapNotNull { it.getExitStairsLocation() }
        assertEquals("$name has one exit", 1, stairs.size)
        assertTrue("$name exit ${stairs[0]} reachable", stairs[0] in reached)
        // Tiles with no room id are dropped, so this compares the set of rooms the flood touched
        // with all room ids.
        assertEquals("$name every room reachable", ids, reached.mapNotNull { floor.roomIdByLocation(it) }.toSet())
    }
}
