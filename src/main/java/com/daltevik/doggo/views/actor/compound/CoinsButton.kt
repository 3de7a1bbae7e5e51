/*
 * Top-right button that shows the user's coin count beside a coin icon and opens
 * DoggoCoinPurchaseUI when tapped. While that UI is open the owning StageScreenUI stops handling
 * back. The callback passed to the purchase UI refreshes the label and turns back handling on
 * again. The owner can be given at construction, where the button also adds itself to allActors,
 * or later through setParent.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.GameScreenRefreshManager
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.menu.DoggoCoinPurchaseUI

class CoinsButton(stageScreen: StageScreen, stageScreenUi: StageScreenUI? = null, refreshManager: GameScreenRefreshManager? = null)
    : DoggoButton(assets.skin, "coins"), ParentSetter {
    private val label: DoggoLabel
    /**
     * The click handler reads this field and not the constructor argument, so a later setParent
     * call applies to later clicks.
     */
    private var stageScreenUi: StageScreenUI? = null
    private val table: Table

    init {
        this.stageScreenUi = stageScreenUi
        label = createCoinsLabel()

        table = Table()
        val icon = Image(assets.menuTextures.coinMenuButton)
        // The icon is a square the height of the label text.
        icon.setSize(label.height, label.height)

        table.add(icon).width(label.height).height(label.height)
        table.add(label).padLeft(2f).padRight(2f)
        table.pack()
        table.validate()
        table.pack()
        table.validate()

        add(table)
        resetPosition()

        this.addClickListener(stageScreen) {
            val coinsUi = DoggoCoinPurchaseUI(stageScreen) {
                updateLabel()
                this.stageScreenUi?.startHandlingBack()
            }
            refreshManager?.addScreenMenu(coinsUi)
            coinsUi.show()
            this.stageScreenUi?.stopHandlingBack()
        }
        stageScreenUi?.allActors?.add(this)
    }

    private fun resetPosition() {
        // Table size plus padding: a 60 by 20 table gives a 66 by 24 button at x 220-66-2 = 152, y
        // 452-24-2 = 426.
        setSize(table.width + 6, table.height + 4)
        setPosition(220f - width - 2, 452f - height - 2)
    }

    fun updateLabel() {
        // The label is not repositioned because it lives inside the table; the table is repacked
        // and the button resized around it instead.
        updateCoinsLabelText(label, false)
        table.pack()
        resetPosition()
    }

    override fun setParent(stageScreenUi: StageScreenUI) {
        this.stageScreenUi = stageScreenUi
    }
}
