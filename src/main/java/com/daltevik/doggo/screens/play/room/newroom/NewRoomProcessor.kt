/*
 * Expands each room layout into itself plus the mirrored variants its canFlip flags allow, in the
 * order original, X, Y, XY. Each mirror flips the character grid and remaps every door type the
 * same way, so a variant's door list matches its flipped grid.
 */
package com.daltevik.doggo.screens.play.room.newroom

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.definition.newlayout.NewRoomLayout

fun processNewRooms(newRoomLayouts: List<NewRoomLayout>): List<NewRoomLayout> {
    return newRoomLayouts.flatMap {
        listOf(
            it,
            if (it.canFlipX) {
                it.flipX()
            } else null,
            if (it.canFlipY) {
                it.flipY()
            } else null,
            if (it.canFlipXY) {
                it.flipX().flipY()
            } else null
        )
    }.filterNotNull()
}

private fun NewRoomLayout.flipX(): NewRoomLayout {
    return copy(doorTypes = doorTypes.map(NewFloorDoorType::flipX), layout = layout.flipX())
}

private fun NewRoomLayout.flipY(): NewRoomLayout {
    return copy(doorTypes = doorTypes.map(NewFloorDoorType::flipY), layout = layout.flipY())
}

/**
 * An X flip reverses each inner list of the grid, and a Y flip reverses the order of the inner
 * lists.
 */
private fun List<List<Char>>.flipX() = this.map { collection -> collection.reversed() }

private fun List<List<Char>>.flipY() = this.reversed()

/**
 * Swaps the horizontal part of a door: LEFT becomes RIGHT and UP_LEFT becomes UP_RIGHT, while UP
 * and DOWN stay.
 */
fun NewFloorDoorType.flipX() = when (this) {
    NewFloorDoorType.UP -> NewFloorDoorType.UP
    NewFloorDoorType.DOWN -> NewFloorDoorType.DOWN
    NewFloorDoorType.LEFT -> NewFloorDoorType.RIGHT
    NewFloorDoorType.RIGHT -> NewFloorDoorType.LEFT
    NewFloorDoorType.UP_RIGHT -> NewFloorDoorType.UP_LEFT
    NewFloorDoorType.DOWN_RIGHT -> NewFloorDoorType.DOWN_LEFT
    NewFloorDoorType.UP_LEFT -> NewFloorDoorType.UP_RIGHT
    NewFloorDoorType.DOWN_LEFT -> NewFloorDoorType.DOWN_RIGHT
}

/**
 * Swaps the vertical part, so an XY flip turns UP_LEFT into UP_RIGHT and then DOWN_RIGHT.
 */
fun NewFloorDoorType.flipY() = when (this) {
    NewFloorDoorType.UP -> NewFloorDoorType.DOWN
    NewFloorDoorType.DOWN -> NewFloorDoorType.UP
    NewFloorDoorType.LEFT -> NewFloorDoorType.LEFT
    NewFloorDoorType.RIGHT -> NewFloorDoorType.RIGHT
    NewFloorDoorType.UP_RIGHT -> NewFloorDoorType.DOWN_RIGHT
    NewFloorDoorType.DOWN_RIGHT -> NewFloorDoorType.UP_RIGHT
    NewFloorDoorType.UP_LEFT -> NewFloorDoorType.DOWN_LEFT
    NewFloorDoorType.DOWN_LEFT -> NewFloorDoorType.UP_LEFT
}
