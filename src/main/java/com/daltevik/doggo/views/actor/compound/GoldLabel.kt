/*
 * Row showing a square gold icon, sized to the text height, beside a gold amount label, anchored
 * near the top-right corner and kept there as the text changes.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets

class GoldLabel : Table() {

    private val label = createGoldLabel()

    init {
        val image = Image(assets.goldIcon)
        image.setSize(label.height, label.height)

        add(image).width(label.height).height(label.height)
        add(label).padLeft(2f).padRight(2f)

        pack()

        validate()

        pack()

        validate()

        resetPosition()
    }

    private fun resetPosition() {
        // Right edge sits at x 215; e.g. a height of 20 gives y = 452 - 40 - 5 = 407.
        setPosition(220f - width - 5f, 452f - height * 2 - 5f)
    }

    /**
     * Repacking after the text changes, then repositioning, keeps the right edge fixed as the
     * width changes.
     */
    fun updateLabel(amount: Long? = null) {
        updateGoldLabelText(label, false, amount)
        pack()

        resetPosition()
    }
}
