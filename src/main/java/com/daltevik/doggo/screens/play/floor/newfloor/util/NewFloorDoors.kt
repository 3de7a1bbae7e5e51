package com.daltevik.doggo.screens.play.floor.newfloor.util

// doors between neighbouring rooms of the new floor grid
val newFloorDoors = listOf(
    FloorLayoutDoor(5, 17, 0, 1),

    FloorLayoutDoor(10, 9, 0, 3),

    FloorLayoutDoor(5, 34, 1, 2),

    FloorLayoutDoor(10, 26, 1, 4),

    FloorLayoutDoor(10, 43, 2, 5),

    FloorLayoutDoor(15, 17, 3, 4),

    FloorLayoutDoor(20, 9, 3, 6),

    FloorLayoutDoor(15, 34, 4, 5),

    FloorLayoutDoor(20, 26, 4, 7),

    FloorLayoutDoor(20, 43, 5, 8),

    FloorLayoutDoor(25, 17, 6, 7),

    FloorLayoutDoor(25, 34, 7, 8),
)
