/*
 * Shared PvP constants: an Int default rank and a Long refresh cost.
 */
package com.daltevik.doggo.common.api.game.models.pvp

object PvpConsts {
    const val DEFAULT_RANK = 1000
    const val REFRESH_COST = 10L
}
