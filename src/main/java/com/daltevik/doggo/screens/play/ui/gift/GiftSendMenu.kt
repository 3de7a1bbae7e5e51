/*
 * Shows the gift type choice, Item or Gold, after Send Gift is pressed. Picking one hides this
 * menu and opens a GiftDestinationMenu that is told which kind was chosen and holds this menu and
 * the parent UI. Going back calls the parent's startHandlingBack.
 */
package com.daltevik.doggo.screens.play.ui.gift

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class GiftSendMenu(
    parentUi: StageScreenUI,
    gameState: GameScreenState,
) : ButtonsMenu(
    title = "Gift Type:",
    stageScreen = parentUi.stageScreen,
    onBack = { parentUi.startHandlingBack() },
) {

    private var giftDestinationMenu: GiftDestinationMenu? = null

    init {
        setButtons(
            buttons = listOf(true, false).map { isItem ->
                DoggoTextButton(
                text = if (isItem) "Item" else "Gold",
                skin = assets.skin,
            ).also { button ->
                button.label.setFontScale(1.4f)
                button.addClickListener(stageScreen) {
                    hide()
                    // Each click builds a new destination menu and replaces the previous one in
                    // the field.
                    giftDestinationMenu = GiftDestinationMenu(
                        parentUi = parentUi,
                        isItem = isItem,
                        giftSendMenu = this,
                        gameState = gameState,
                    )
                    giftDestinationMenu!!.show()
                }
            }
            },
        )
    }

    // Time is forwarded to the destination menu, once one is created, so it keeps updating while
    // this menu is hidden.
    override fun timePassed(delta: Float) {
        super.timePassed(delta)
        giftDestinationMenu?.timePassed(delta)
    }
}
