/*
 * Builds a dialog box showing an NPC's wrapped message, optional extra actors and buttons in three
 * rows of a table, layered over a translucent gray background in a `Stack`. Column spans are
 * chosen so rows with different numbers of cells share one grid. `setPosition` places the box
 * above a grid cell relative to the camera and clamps it on three sides. The message is spoken
 * aloud once, on the first show.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.dialog.DialogStageScreenUI
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

open class NpcDialog(
    stageScreen: StageScreen,
    private val camera: OrthographicCamera,
    private val message: String,
    private val buttons: List<DoggoTextButton>,
    private val otherUi: List<Actor> = listOf()
) : DialogStageScreenUI(stageScreen, true) {
    private val stack: Stack
    private var spoken = false

    init {
        val label = DoggoLabel.create(message, assets.skin).apply {
            setWrap(true)
        }
        // Uses a common multiple so both rows divide evenly. For example, 2 buttons and 3 extra
        // actors give `colSpan` 6, a button span of 3 and an actor span of 2; an empty list counts
        // as 1.
        val colSpan = buttons.size.coerceAtLeast(1) * otherUi.size.coerceAtLeast(1)
        val buttonColSpan = colSpan / buttons.size.coerceAtLeast(1)
        val uiColSpan = colSpan / otherUi.size.coerceAtLeast(1)
        val table = Table().apply {
            add(label).width(176f).align(Align.center).colspan(colSpan)

            row().pad(5f)
            otherUi.forEach { add(it).colspan(uiColSpan) }

            row()
            buttons.forEach { add(it).width(it.width).colspan(buttonColSpan) }
        }
        table.pack()
        // The background is made 20 wider than the packed table, and the `Stack` sizes both
        // children to this width and height.
        val width = table.width + 20f
        val height = table.height
        val background = Image(ColorTextureCache.getTexture(Color.GRAY, alpha = 0.75f)).apply {
            setSize(width, height)
        }
        val stack = Stack().apply {
            setSize(width, height)
            add(background)
            add(table)
            // With no buttons there is nothing to dismiss the dialog, so a click anywhere on it
            // hides it.
            if (buttons.isEmpty()) {
                addClickListener(stageScreen) { hide() }
            }
        }
        allActors.add(stack)
        this.stack = stack
    }

    override fun setPosition(location: Pair<Int, Int>) {
        // Cell coordinates are scaled by 20, and the box is centred on the cell's middle. For
        // example, location (5,3), a camera at (110,226) and width 100 give x = 100+10-50-110+110
        // = 60 and y = 60+20-226+226+2 = 82.
        stack.setPosition(
            location.first * 20f + 10f - stack.width / 2 - camera.position.x + 110f,
            location.second * 20f + 20f - camera.position.y + 226f + 2f,
        )
        // Clamps the left, right and top edges; the bottom edge is not clamped.
        if (stack.x < 0) {
            stack.x = 0f
        }
        if (stack.x + stack.width > 220f) {
            stack.x = 220f - stack.width
        }
        if (stack.y + stack.height > 452f) {
            stack.y = 452f - stack.height
        }
    }

    override fun onShow() {
        // The `spoken` flag keeps the speech to one time per dialog instance even if it is shown
        // again.
        if (!spoken) {
            spoken = true
            DoggoSpeech.speak(message)
        }
    }

    override fun onHide() {

    }

    override fun timePassed(delta: Float) {

    }
}
