package com.daltevik.doggo.common.api.game.models.pvp

object MatchmakingRankShift {
    /**
     * Returns the rank shift for a fight: the further the winner's rank lies below the loser's,
     * the larger the shift (from 18 down to 1).
     */
    fun shift(loser: Int, winner: Int): Int {
        return when (winner - loser) {
            in Int.MIN_VALUE until - 50 -> 18
            in - 50 until -45 -> 17
            in - 45 until - 40 -> 16
            in - 40 until - 35 -> 15
            in - 35 until - 30 -> 14
            in - 30 until - 25 -> 13
            in - 25 until - 20 -> 12
            in - 20 until - 15 -> 11
            in - 15 until 10 -> 10
            in 10 until 15 -> 9
            in 15 until 20 -> 8
            in 20 until 25 -> 7
            in 25 until 30 -> 6
            in 30 until 35 -> 5
            in 35 until 40 -> 4
            in 40 until 45 -> 3
            in 45 until 50 -> 2
            else -> 1
        }
    }
}
