package com.daltevik.doggo.screens.play.room.newroom.obsidian

internal data class ObsidianPath(
    val id: Char,
    val nodes: List<Pair<Int, Int>>
)
