/*
 * Loads a floor layout and builds a room layout, then checks the flipped copies that
 * processNewFloors and processNewRooms derive from them. Door pairs between neighbouring rooms,
 * access ids and the mirrored character grid must all stay consistent after flipping.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.DOWN
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.DOWN_LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.DOWN_RIGHT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.LEFT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.RIGHT
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.UP
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType.UP_LEFT
import com.daltevik.doggo.definition.newlayout.NewFloorLayout
import com.daltevik.doggo.definition.newlayout.NewRoomLayout
import com.daltevik.doggo.gson
import com.daltevik.doggo.screens.play.floor.newfloor.processNewFloors
import com.daltevik.doggo.screens.play.room.newroom.processNewRooms
import org.junit.Assert.assertEquals
import org.junit.Test

class LayoutFlipRulesTest {
    @Test
    fun flippedFloorLayoutsKeepEveryDoorPairedAndEveryAccessInItsCorner() {
        val layout = gson.fromJson(javaClass.getResource("/json/newlayout/stone/floorlayout/newfloorlayout1.json")!!.readText(), NewFloorLayout::class.java)
        // Allowing all three flips yields four floor layouts.
        val flipped = processNewFloors(listOf(layout.copy(canFlipX = true, canFlipY = true, canFlipXY = true)))
        assertEquals(4, flipped.size)
        flipped.forEach { floor ->
            val doors = floor.rooms.associate { it.id to it.doorTypes }
            floor.floorAccess.forEach { assertEquals("$floor", it.doorType.toRoomAccessId(), it.id) }
            // Room ids are read as a three-by-three grid: a + 1 is the room above a unless a % 3
            // is 2, and a + 3 is the room to its right when a is below 6. An UP door must face a
            // DOWN door and a RIGHT door a LEFT one, and getValue fails if a neighbour id is
            // absent.
            for ((a, types) in doors) {
                if (a % 3 < 2) assertEquals("$floor $a up", UP in types, DOWN in doors.getValue(a + 1))
                if (a < 6) assertEquals("$floor $a right", RIGHT in types, LEFT in doors.getValue(a + 3))
            }
        }
    }

    @Test
    fun flippedRoomLayoutsMirrorTheirGridAndDoorsTogether() {
        // With canFlipY false, the room is expected to give itself, its X flip and its XY flip, in
        // that order.
        val room = NewRoomLayout(listOf(UP, LEFT, DOWN_RIGHT), listOf(listOf('a', 'b'), listOf('c', 'd')), canFlipY = false)
        val (same, x, xy) = processNewRooms(listOf(room))
        assertEquals(room, same)
        // The X flip swaps left and right in the doors and reverses each row, and the XY flip also
        // swaps up and down and reverses the row order.
        assertEquals(listOf(UP, RIGHT, DOWN_LEFT) to listOf(listOf('b', 'a'), listOf('d', 'c')), x.doorTypes to x.layout)
        assertEquals(listOf(DOWN, RIGHT, UP_LEFT) to listOf(listOf('d', 'c'), listOf('b', 'a')), xy.doorTypes to xy.layout)
    }
}
