/*
 * Converts a cast fraction into how far above START_Y the bait climbs, raised by rod level.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.daltevik.doggo.global.GlobalState

object CastDistance {
    fun calcDistance(percent: Float): Float {
        val maxDistance = percent * 452f
        val playerRodAddition = maxDistance * GlobalState.doggo.fishingLevel.rodLevel / 3f
        // Percent 0.5 at rod level 3 gives 113 + 226 = 339.
        return (maxDistance / 2f) + playerRodAddition
    }
}
