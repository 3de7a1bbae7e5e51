/*
 * Computes the grid tiles, as (x, y) pairs, covered by a spell cast from origin in one of four
 * directions. The area is a triangle with its tip at origin: the sideways offset never exceeds the
 * forward distance, and forward distance plus sideways offset never exceeds range. Each direction
 * branch is the same walk rotated.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction

fun spellRange(
    direction: GameScreenAction,
    origin: Pair<Int, Int>,
    range: Int
): List<Pair<Int, Int>> {
    val tiles = mutableListOf<Pair<Int, Int>>()
    when (direction) {
        GameScreenAction.LEFT -> {
            // Example: LEFT from (0,0) with range 2 adds bases (0,0), (-1,0) and (-2,0), plus
            // (-1,1) and (-1,-1) found from base (-2,0). A negative range gives an empty list.
            for (x in 0..range) {
                val baseTile = origin.copy(first = origin.first - x)
                tiles.add(baseTile)
                // Walks diagonally back toward origin, one sideways step per step back, so each
                // off-axis tile is reached from exactly one base and none is added twice.
                var sideRow = Pair(baseTile.first + 1, baseTile.second + 1)

                // Stops once the sideways offset exceeds the distance from origin, which keeps the
                // 45-degree edge.
                while (origin.first - sideRow.first >= sideRow.second - origin.second) {
                    tiles.add(sideRow)
                    // Mirrors the tile across the center line; the center tile is never mirrored,
                    // because the walk starts one step off it.
                    tiles.add(Pair(sideRow.first, sideRow.second - (sideRow.second - origin.second) * 2))
                    sideRow = Pair(sideRow.first + 1, sideRow.second + 1)
                }
            }
        }
        GameScreenAction.RIGHT -> {
            for (x in 0..range) {
                val baseTile = origin.copy(first = origin.first + x)
                tiles.add(baseTile)
                var sideRow = Pair(baseTile.first - 1, baseTile.second + 1)

                while (sideRow.first - origin.first >= sideRow.second - origin.second) {
                    tiles.add(sideRow)
                    tiles.add(Pair(sideRow.first, sideRow.second - (sideRow.second - origin.second) * 2))
                    sideRow = Pair(sideRow.first - 1, sideRow.second + 1)
                }
            }
        }
        GameScreenAction.UP -> {
            for (y in 0..range) {
                val baseTile = origin.copy(second = origin.second + y)
                tiles.add(baseTile)
                var sideTile = Pair(baseTile.first + 1, baseTile.second - 1)

                while (sideTile.first - origin.first <= sideTile.second - origin.second) {
                    tiles.add(sideTile)
                    tiles.add(Pair(sideTile.first - (sideTile.first - origin.first) * 2, sideTile.second))
                    sideTile = Pair(sideTile.first + 1, sideTile.second - 1)
                }
            }
        }
        GameScreenAction.DOWN -> {
            for (y in 0..range) {
                val baseTile = origin.copy(second = origin.second - y)
                tiles.add(baseTile)
                var sideTile = Pair(baseTile.first + 1, baseTile.second + 1)

                while (sideTile.first - origin.first <= origin.second - sideTile.second) {
                    tiles.add(sideTile)
                    tiles.add(Pair(sideTile.first - (sideTile.first - origin.first) * 2, sideTile.second))
                    sideTile = Pair(sideTile.first + 1, sideTile.second + 1)
                }
            }
        }
        else -> {}
    }
    return tiles
}
