/*
 * Groups tile coordinates by dialog kind. Every list defaults to empty, and only npcTiles is a
 * var, so it can be reassigned after construction.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

data class DialogTiles(
    val shopTiles : List<Pair<Int, Int>> = emptyList(),
    val traderTiles : List<Pair<Int, Int>> = emptyList(),
    val blacksmithTiles : List<Pair<Int, Int>> = emptyList(),
    var npcTiles : List<Pair<Int, Int>> = emptyList(),
    val saplingTiles : List<Pair<Int, Int>> = emptyList()
)
