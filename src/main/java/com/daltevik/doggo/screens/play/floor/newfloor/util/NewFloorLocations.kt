package com.daltevik.doggo.screens.play.floor.newfloor.util

// location of the room with |id| in the floor grid; (-100, -100) for an unknown id
fun idToLocation(id: Int): Pair<Int, Int> {
    // A 3x3 grid: first is 10 * (id / 3), second is 17 * (id % 3).
    return when (id) {
        0 -> Pair(0, 0)
        1 -> Pair(0, 17)
        2 -> Pair(0, 34)
        3 -> Pair(10, 0)
        4 -> Pair(10, 17)
        5 -> Pair(10, 34)
        6 -> Pair(20, 0)
        7 -> Pair(20, 17)
        8 -> Pair(20, 34)
        else -> Pair(-100, -100)
    }
}
