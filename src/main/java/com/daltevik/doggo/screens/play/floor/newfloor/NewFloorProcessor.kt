/*
 * Expands a list of floor layouts with mirrored copies. Each layout is kept and followed by its
 * X-mirrored, Y-mirrored and X-then-Y-mirrored copies, each added only when the matching can-flip
 * flag is set. The layout-level flips rebuild every floor access and room through the access and
 * room flips. Those remap the 3x3 grid id and pass each door type through the imported flipX or
 * flipY extension.
 */
package com.daltevik.doggo.screens.play.floor.newfloor

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.definition.newlayout.NewFloorAccess
import com.daltevik.doggo.definition.newlayout.NewFloorLayout
import com.daltevik.doggo.definition.newlayout.NewFloorRoom
import com.daltevik.doggo.screens.play.room.newroom.flipX
import com.daltevik.doggo.screens.play.room.newroom.flipY

/**
 * @return The original [newFloorLayouts], each followed by its allowed flipped variants
 */
fun processNewFloors(newFloorLayouts: List<NewFloorLayout>): List<NewFloorLayout> =
  newFloorLayouts.fold(listOf<NewFloorLayout?>()) { newFormattedLayouts, newFloorLayout ->
    newFormattedLayouts + listOf(
      newFloorLayout,
      if (newFloorLayout.canFlipX) {
        flipX(newFloorLayout)
      } else null,
      if (newFloorLayout.canFlipY) {
        flipY(newFloorLayout)
      } else null,
      if (newFloorLayout.canFlipXY) {
        // Both flips are applied in turn, so room 0 goes to 6 by flipX and then to 8 by flipY.
        flipX(newFloorLayout).let { flipY(it) }
      } else null
    )
  }.filterNotNull()

private fun flipX(flipXLayout: NewFloorLayout): NewFloorLayout =
  flipXLayout.copy(
    floorAccess = flipXLayout.floorAccess.map { flipX(it) },
    rooms = flipXLayout.rooms.map { flipX(it) },
  )

private fun flipY(flipYLayout: NewFloorLayout): NewFloorLayout =
  flipYLayout.copy(
    floorAccess = flipYLayout.floorAccess.map { flipY(it) },
    rooms = flipYLayout.rooms.map { flipY(it) },
  )

private fun flipX(access: NewFloorAccess): NewFloorAccess =
  access.copy(
    id = flipX(access.id),
    doorType = access.doorType.flipX(),
  )

private fun flipY(access: NewFloorAccess): NewFloorAccess =
  access.copy(
    id = flipY(access.id),
    doorType = access.doorType.flipY(),
  )

private fun flipX(room: NewFloorRoom): NewFloorRoom =
  room.copy(
    id = flipX(room.id),
    doorTypes = room.doorTypes.map { it.flipX() },
  )

private fun flipY(room: NewFloorRoom): NewFloorRoom =
  room.copy(
    id = flipY(room.id),
    doorTypes = room.doorTypes.map { it.flipY() },
  )

/**
 * Swaps the left and right columns of the grid, where id = 3 * column + row; the middle column 3,
 * 4, 5 and any id outside the table map to themselves.
 */
private fun flipX(value: Int): Int =
  mapOf(
    0 to 6,
    1 to 7,
    2 to 8,
    6 to 0,
    7 to 1,
    8 to 2,
  ).getOrDefault(value, value)

/**
 * Swaps the bottom and top rows, so 3 becomes 5, while the middle-row ids 1, 4 and 7 stay put.
 */
private fun flipY(value: Int): Int =
  mapOf(
    0 to 2,
    2 to 0,
    3 to 5,
    5 to 3,
    6 to 8,
    8 to 6,
  ).getOrDefault(value, value)
