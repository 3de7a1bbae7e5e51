/*
 * Shows a "Success!" confirmation with a single Next button, whose destination is supplied
 * afterwards. setNextScreenUi makes Next hide this UI and show another screen. setNextFunction
 * makes Next hide this UI and run a callback. A back press triggers Next, so back and Next lead to
 * the same place.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class SuccessUI(stageScreen: StageScreen) : StageScreenUI(stageScreen) {
    private val nextButton = DoggoTextButton("Next", assets.skin).apply {
        label.setFontScale(1.4f)
        pack()
    }

    init {
        // Back is routed through Next's click so it follows the same path as pressing Next.
        addBackHandling { nextButton.triggerClicked() }
        val title = DoggoLabel.create("Success!", assets.skin).apply {
            setFontScale(3.5f)
        }
        val table = Table().apply {
            top()
            setPosition(33f, 0f)
            setSize(154f, 452f)
            add(Label(" ", assets.skin).apply { setFontScale(8f) })
            row()
            add(title)
            row()
            add(Label(" ", assets.skin))
            row()
            // Inside Table.apply, width is the table's 154 set above, so the button is 77 wide.
            add(nextButton).width(width * 0.5f)
        }
        allActors.add(table)
    }

    fun setNextScreenUi(nextScreenUi: StageScreenUI) {
        nextButton.addClickListener(stageScreen) {
            hide()
            nextScreenUi.show()
        }
    }

    /**
     * Use this instead of setNextScreenUi when leaving the success screen needs more than showing
     * a single UI.
     */
    fun setNextFunction(func: () -> Unit) {
        nextButton.addClickListener(stageScreen) {
            hide()
            func()
        }
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun timePassed(delta: Float) {}
}
