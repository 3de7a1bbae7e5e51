/*
 * Moves a fixed list of actors vertically so the view follows the bait. Each new bait y becomes a
 * scroll amount clamped between 0 and 1356. Only the change from the last applied amount is
 * subtracted from every actor's y.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.scenes.scene2d.Actor

class FishingScreenScroll(private val scrollItems: List<Actor>) {
    private var lastBaitLocation: Float = 0f
    private var currentScrollAmount: Float = 0f

    /**
     * Scrolls the items to follow a new bait location.
     */
    fun newBaitLocation(baitLocation: Float) {
        // A repeated position is skipped, so calling this every frame does no work while the bait
        // stays still.
        if (lastBaitLocation == baitLocation) return

        lastBaitLocation = baitLocation

        doScroll()
    }

    private fun doScroll(){
        // Keep the bait offset from the edge, clamped to the scrollable range
        val desiredScrollAmount = when {
            lastBaitLocation < SCROLL_OFFSET -> MIN_SCROLL
            // For example, bait at 500 gives 161, bait at 2000 clamps to 1356, and bait at 100
            // gives 0.
            lastBaitLocation-SCROLL_OFFSET > MAX_SCROLL -> MAX_SCROLL
            else -> lastBaitLocation-SCROLL_OFFSET
        }

        if (desiredScrollAmount == currentScrollAmount) return

        // Because only the difference is applied, the actors must not be moved elsewhere, or the
        // tracked amount drifts from their real offset.
        val scrollDif = desiredScrollAmount - currentScrollAmount
        scrollItems.forEach {
            it.y -= scrollDif
        }

        currentScrollAmount = desiredScrollAmount
    }

    companion object{
        private const val MIN_SCROLL = 0f
        private const val MAX_SCROLL = 1356f
        private const val SCROLL_OFFSET = 339f
    }
}
