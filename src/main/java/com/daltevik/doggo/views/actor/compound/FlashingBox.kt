/*
 * Draws a hollow rectangle around bounds from four strips boxWidth thick and blinks it. onShow
 * sets the running flag. timePassed then gathers delta and, every frequency seconds, advances
 * flashTimes, which alternately adds the strips to the stage and removes them. On the last tick it
 * calls hide(). onHide clears the flag, timer and counter, so a later show starts from the
 * beginning.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds

class FlashingBox(
    stageScreen: StageScreen,
    private val bounds: Bounds,
    boxColor: Color = Color.RED,
    private val frequency: Float = 0.5f,
    private val times: Int = 3,
    private val boxWidth: Float = 2f
) : StageScreenUI(stageScreen) {

    private var duration = 0f
    private var flashTimes = 0

    private var isRunning = false

    private val box: List<Image>

    init {
        val top = Image(ColorTextureCache.getTexture(boxColor))

        top.setBounds(bounds.x, bounds.y, bounds.width, boxWidth)

        val left = Image(ColorTextureCache.getTexture(boxColor))

        left.setBounds(bounds.x, bounds.y, boxWidth, bounds.height)

        val bottom = Image(ColorTextureCache.getTexture(boxColor))

        bottom.setBounds(bounds.x, bounds.y + bounds.height - boxWidth, bounds.width, boxWidth)

        val right = Image(ColorTextureCache.getTexture(boxColor))

        right.setBounds(bounds.x + bounds.width - boxWidth, bounds.y, boxWidth, bounds.height)

        box = listOf(top, left, bottom, right)

        // The strips are handed to the base class through allActors; timePassed adds and removes
        // them directly on the stage.
        allActors.addAll(box)
    }

    override fun onShow() {
        isRunning = true
    }

    override fun onHide() {
        isRunning = false
        duration = 0f
        flashTimes = 0
    }

    override fun timePassed(delta: Float) {
        if (!isRunning) {
            return
        }

        duration += delta

        // Subtracting frequency keeps leftover time, but a single large delta still yields only
        // one tick. With frequency 0.5 and times 3: ticks 1 and 3 remove the strips, ticks 2 and 4
        // add them, and tick 5 (not below 5) calls hide().
        if (duration > frequency) {
            duration -= frequency
            flashTimes++

            // Even ticks show the box, odd ticks hide it until all flashes are done
            if (flashTimes % 2 == 0) {
                box.forEach {
                    stageScreen.stage.addActor(it)
                }
            } else if (flashTimes < times * 2 - 1) {
                box.forEach {
                    it.remove()
                }
            } else {
                hide()
            }
        }
    }

}
