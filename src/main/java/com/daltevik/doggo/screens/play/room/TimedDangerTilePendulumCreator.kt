/*
 * Spawns pairs of danger tiles on rows y and y + 1 of a room, one column per step. The sweep runs
 * from x 0 to 10 when left is set and from 10 to 0 otherwise.
 */
package com.daltevik.doggo.screens.play.room

import com.daltevik.doggo.screens.play.GameScreenState

class TimedDangerTilePendulumCreator(
    private val state: GameScreenState,
    private var delay: Float,
    private var delayBetween: Float,
    private val y: Int,
    private val room: IRoom,
    private val damage: Int,
    private val left: Boolean
) {
    private val dangerTiles = mutableListOf<TimedDangerTile>()
    private var x = 0

    private fun createDangerTile(y: Int): TimedDangerTile {
        val xLoc = if (left) x else 10 - x
        return TimedDangerTile(
            state,
            Pair(room.location.first + xLoc, room.location.second + y),
            damage
        )
    }

    fun timePassed(delta: Float) {
        dangerTiles.forEach {
            it.timePassed(delta)
        }
        delay -= delta
        // Column x spawns once total elapsed time exceeds the initial delay plus delayBetween
        // times x: with delay 1 and delayBetween 0.2, column 2 appears after 1.4 s. Each call adds
        // at most one column, and there are eleven in all.
        if (x >= 11 || (delay + delayBetween * x) >= 0f) {
            return
        }
        dangerTiles.addAll(
            listOf(
                createDangerTile(y),
                createDangerTile(y + 1)
            )
        )
        x++
    }
}
