/*
 * Builds a random 3x3 floor as a maze grown by depth-first search from the entrance room. It picks
 * an exit door unlike the entrance and marks both access rooms. It then keeps extending from the
 * room on top of a stack into a random unreached neighbour, opening the door on both sides, and
 * pops rooms with no such neighbour. Every door leads into a room not reached before, so the doors
 * form a tree with no loops.
 */
package com.daltevik.doggo.screens.play.floor.newfloor.obsidian

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.definition.newlayout.NewFloorAccess
import com.daltevik.doggo.definition.newlayout.NewFloorLayout
import com.daltevik.doggo.definition.newlayout.NewFloorRoom
import kotlin.random.Random

private val possibleExits: Set<NewFloorDoorType> = setOf(
  NewFloorDoorType.UP_LEFT,
  NewFloorDoorType.DOWN_LEFT,
  NewFloorDoorType.DOWN_RIGHT,
  NewFloorDoorType.UP_RIGHT,
)

fun generateObsidianFloor(entranceType: NewFloorDoorType): NewFloorLayout {
  val entranceRoomId: Int = entranceType.toRoomAccessId()
  val entranceAccess = NewFloorAccess(
    id = entranceRoomId,
    doorType = entranceType,
  )

  // If entranceType is one of these four types it is removed, leaving three choices; otherwise all
  // four remain.
  val exitType: NewFloorDoorType = (possibleExits - entranceAccess.doorType).random(Random.Default)

  // Ids follow id = 3 * column + row with row 0 at the bottom, so a step up is +1 and a step right
  // is +3; these sets keep moves on the grid.
  val topEdgeIds = setOf(2, 5, 8)
  val leftEdgeIds = setOf(0, 1, 2)
  val bottomEdgeIds = setOf(0, 3, 6)
  val rightEdgeIds = setOf(6, 7, 8)

  // Mark nodes in the 3x3 grid.
  // 8 is top-right
  // 5 is top-center
  // 0 is bottom-left
  data class RoomBuild(
    var up: Boolean = false,
    var down: Boolean = false,
    var left: Boolean = false,
    var right: Boolean = false,
    var floorAccess: Boolean = false,
    var distanceFromEntrance: Int = Int.MAX_VALUE,
  )

  // Insertion-ordered map keyed 0 through 8, so the output rooms come out in id order.
  val roomBuilds: MutableMap<Int, RoomBuild> = (0..8)
    .associateWithTo(mutableMapOf()) { RoomBuild() }

  roomBuilds[exitType.toRoomAccessId()]!!.floorAccess = true
  roomBuilds[entranceAccess.id]!!.let {
    it.floorAccess = true
    // Distance 0 marks the entrance as reached; Int.MAX_VALUE in any other room means not yet
    // reached.
    it.distanceFromEntrance = 0
  }

  // Used as a stack: index 0 is the top, children are pushed there and dead ends are popped from
  // there.
  val queued: MutableList<Int> = mutableListOf(entranceAccess.id)

  while (queued.isNotEmpty()) {
    val current = queued[0]
    val currentBuild = roomBuilds[current]!!

    val canGo = mutableMapOf<NewFloorDoorType, RoomBuild>()
    if (current !in leftEdgeIds && !currentBuild.left) {
      val left = roomBuilds[current - 3]!!
      // A neighbour qualifies only if unreached. An access room may be entered only from a room
      // more than one step from the entrance, so it ends at least three steps away; with entrance
      // 0 and exit 6, room 3 at distance 1 cannot open into 6.
      if ((!left.floorAccess || currentBuild.distanceFromEntrance > 1) && left.distanceFromEntrance == Int.MAX_VALUE) {
        canGo[NewFloorDoorType.LEFT] = left
      }
    }
    if (current !in bottomEdgeIds && !currentBuild.down) {
      val down = roomBuilds[current - 1]!!
      if ((!down.floorAccess || currentBuild.distanceFromEntrance > 1) && down.distanceFromEntrance == Int.MAX_VALUE) {
        canGo[NewFloorDoorType.DOWN] = down
      }
    }
    if (current !in topEdgeIds && !currentBuild.up) {
      val up = roomBuilds[current + 1]!!
      if ((!up.floorAccess || currentBuild.distanceFromEntrance > 1) && up.distanceFromEntrance == Int.MAX_VALUE) {
        canGo[NewFloorDoorType.UP] = up
      }
    }
    if (current !in rightEdgeIds && !currentBuild.right) {
      val right = roomBuilds[current + 3]!!
      if ((!right.floorAccess || currentBuild.distanceFromEntrance > 1) && right.distanceFromEntrance == Int.MAX_VALUE) {
        canGo[NewFloorDoorType.RIGHT] = right
      }
    }

    // Popping returns to the room below it on the stack, which is then checked again for other
    // neighbours.
    if (canGo.isEmpty()) {
      // This room has no valid exits, dead end
      queued.removeAt(0)
      continue
    }

    val (exit: NewFloorDoorType, exitRoom: RoomBuild) = canGo
      .toList()
      .random(Random.Default)
    // Mark exit from current
    // Mark entrance into exitRoom
    when (exit) {
      NewFloorDoorType.UP -> {
        currentBuild.up = true
        exitRoom.down = true
      }
      NewFloorDoorType.DOWN -> {
        currentBuild.down = true
        exitRoom.up = true
      }
      NewFloorDoorType.LEFT -> {
        currentBuild.left = true
        exitRoom.right = true
      }
      else -> {
        currentBuild.right = true
        exitRoom.left = true
      }
    }

    // Each room's distance is set only once, on the step that first enters it.
    exitRoom.distanceFromEntrance = currentBuild.distanceFromEntrance + 1

    // Enqueue the child
    queued.add(0, when (exit) {
      NewFloorDoorType.UP -> current + 1
      NewFloorDoorType.DOWN -> current - 1
      NewFloorDoorType.LEFT -> current - 3
      else -> current + 3
    })
  }

  // All rooms 0 through 8 are emitted, even those with no doors. Door types come in the order
  // down, up, left, right, followed by the exit and entrance door types in their own rooms.
  val exitAccess = NewFloorAccess(
    id = exitType.toRoomAccessId(),
    doorType = exitType,
  )

  // Create output
  return NewFloorLayout(
    floorAccess = listOf(entranceAccess, exitAccess),
    rooms = roomBuilds.map { (id, build) ->
      NewFloorRoom(
        id = id,
        doorTypes = listOf(
          if (build.down) NewFloorDoorType.DOWN else null,
          if (build.up) NewFloorDoorType.UP else null,
          if (build.left) NewFloorDoorType.LEFT else null,
          if (build.right) NewFloorDoorType.RIGHT else null,
          if (id == exitAccess.id) exitAccess.doorType else null,
          if (id == entranceAccess.id) entranceAccess.doorType else null,
        ).filterNotNull()
      )
    },
  )
}
