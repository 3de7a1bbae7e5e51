package com.daltevik.doggo.screens.play.floor.newfloor.util

// door in a floor layout at |x|, |y|, joining the rooms with ids |id1| and |id2|
data class FloorLayoutDoor(
    val x: Int, val y: Int, val id1: Int, val id2: Int
)
