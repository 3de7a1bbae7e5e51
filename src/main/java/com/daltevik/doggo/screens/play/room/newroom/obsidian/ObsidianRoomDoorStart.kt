/*
 * Maps a door direction to starting layout cells (x, y) for an obsidian room, and each diagonal
 * door to a 3×3 block of corner cells.
 */
package com.daltevik.doggo.screens.play.room.newroom.obsidian

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType

/**
 * Diagonal doors give two cells; UP_RIGHT's (8, 13) and (6, 15) lie just outside its corner block.
 */
fun obsidianRoomDoorStart(doorType: NewFloorDoorType) = when (doorType) {
    NewFloorDoorType.UP -> setOf(Pair(5, 16))
    NewFloorDoorType.DOWN -> setOf(Pair(5, 1))
    NewFloorDoorType.LEFT -> setOf(Pair(1, 9))
    NewFloorDoorType.RIGHT -> setOf(Pair(9, 9))
    NewFloorDoorType.UP_RIGHT -> setOf(Pair(8, 13), Pair(6, 15))
    NewFloorDoorType.DOWN_RIGHT -> setOf(Pair(8, 4), Pair(6, 2))
    NewFloorDoorType.UP_LEFT -> setOf(Pair(2, 13), Pair(4, 15))
    NewFloorDoorType.DOWN_LEFT -> setOf(Pair(2, 4), Pair(4, 2))
}

/**
 * Crosses each x with each y: nine cells per diagonal door, none for straight doors.
 */
fun cornerSpaces(doorType: NewFloorDoorType) = when (doorType) {
    NewFloorDoorType.UP_LEFT -> (1..3).flatMap { x -> (14..16).map { y -> x to y } }.toSet()
    NewFloorDoorType.DOWN_LEFT -> (1..3).flatMap { x -> (1..3).map { y -> x to y } }.toSet()
    NewFloorDoorType.UP_RIGHT -> (7..9).flatMap { x -> (14..16).map { y -> x to y } }.toSet()
    NewFloorDoorType.DOWN_RIGHT -> (7..9).flatMap { x -> (1..3).map { y -> x to y } }.toSet()
    else -> emptySet()
}
