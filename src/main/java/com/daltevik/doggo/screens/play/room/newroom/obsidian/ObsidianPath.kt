package com.daltevik.doggo.screens.play.room.newroom.obsidian

/**
 * A layout cell as (x, y).
 */
internal typealias Node = Pair<Int, Int>

internal data class ObsidianPath(
    val id: Char,
    val nodes: MutableList<Pair<Int, Int>>
)
