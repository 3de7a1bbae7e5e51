/*
 * Sweeps a Bar's fill up and down while shown, and on a click anywhere stops it and reports the
 * fill fraction to onCast. onShow starts the sweep and onHide empties the bar.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.util.addClickListener

class CastBar(
    stageScreen: StageScreen,
    private val onCast: (Float) -> Unit,
    onBack: () -> Unit,
) : StageScreenUI(stageScreen) {
    private val bar = Bar(stageScreen, "Casting Distance")

    /**
     * Clicks only count while this is true, that is after onShow and before a stop or a hide.
     */
    private var moveBar = false
    /**
     * True while the fill grows, false while it shrinks.
     */
    private var moveBarDirection = true

    init {
        // Full-screen transparent area that stops the bar when clicked
        Image(ColorTextureCache.getTexture(Color.RED, alpha = 0f)).also {
            // Covers the whole 220 by 452 area so any click stops the bar.
            it.setBounds(0f, 0f, 220f, 452f)
            addOnClick(it)
            allActors.add(it)
        }

        createBackButton { onBack() }
    }

    private fun addOnClick(actor: Actor) {
        actor.addClickListener(stageScreen) {
            if (moveBar) {
                onCast(stopBar())
            }
        }
    }

    private fun stopBar(): Float {
        moveBar = false
        // Gives a fraction from 0 to 1; a width of 96 out of 192 gives 0.5.
        return bar.width / (Bar.BAR_WIDTH - Bar.BAR_PAD * 2)
    }

    override fun onShow() {
        bar.show()
        moveBar = true
    }

    override fun onHide() {
        bar.hide()
        // Resets the fill so the next show starts empty.
        bar.width = 0f
        moveBar = false
    }

    override fun timePassed(delta: Float) {
        if (!moveBar) return

        if (moveBarDirection) {
            // At 120 per second, one full sweep across 192 takes 1.6 seconds.
            var newWidth = bar.width + delta * BAR_SPEED
            // Clamps at full width and reverses, so the fill bounces between 0 and 192.
            if (newWidth >= Bar.BAR_WIDTH - Bar.BAR_PAD * 2) {
                newWidth = Bar.BAR_WIDTH - Bar.BAR_PAD * 2
                moveBarDirection = false
            }
            bar.width = newWidth
        } else {
            var newWidth = bar.width - delta * BAR_SPEED
            if (newWidth <= 0) {
                newWidth = 0f
                moveBarDirection = true
            }
            bar.width = newWidth
        }
    }

    companion object {
        private const val BAR_SPEED = 120f
    }
}
