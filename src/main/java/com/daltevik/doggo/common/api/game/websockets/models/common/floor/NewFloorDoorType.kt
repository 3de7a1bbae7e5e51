/*
 * Eight door directions, four straight and four diagonal, each mapped to a fixed room access id.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

enum class NewFloorDoorType {
    UP, DOWN, LEFT, RIGHT,
    UP_RIGHT, DOWN_RIGHT, UP_LEFT, DOWN_LEFT;

    fun isCornerType() = this in cornerType

    /**
     * Each direction returns a distinct id from 0 to 8, and no direction returns 4.
     */
    fun toRoomAccessId(): Int {
        return when (this) {
            UP -> 5
            DOWN -> 3
            LEFT -> 1
            RIGHT -> 7
            UP_RIGHT -> 8
            DOWN_RIGHT -> 6
            UP_LEFT -> 2
            DOWN_LEFT -> 0
        }
    }
}

/**
 * isCornerType checks membership here, so only the four diagonal values count as corners.
 */
private val cornerType = setOf(
    NewFloorDoorType.UP_RIGHT,
    NewFloorDoorType.DOWN_RIGHT,
    NewFloorDoorType.UP_LEFT,
    NewFloorDoorType.DOWN_LEFT,
)
