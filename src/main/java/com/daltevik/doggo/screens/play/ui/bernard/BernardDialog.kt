/*
 * Greets the player with a random Bernard line and offers Buy and Sell buttons, each widened to
 * twice its created width. The buttons only show the buy and sell screens passed in; those screens
 * are built elsewhere and handed to this dialog.
 */
package com.daltevik.doggo.screens.play.ui.bernard

import com.badlogic.gdx.graphics.OrthographicCamera
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class BernardDialog(
    stageScreen: StageScreen,
    camera: OrthographicCamera,
    buyUi: StageScreenUI,
    sellUi: StageScreenUI
) : NpcDialog(
    stageScreen,
    camera,
    assets.greetings.bernard.random(),
    listOf(
        DoggoTextButton("Buy", assets.skin).apply {
            width *= 2f
            addClickListener(stageScreen) {
                buyUi.show()
            }
        },
        DoggoTextButton("Sell", assets.skin).apply {
            width *= 2f
            addClickListener(stageScreen) {
                sellUi.show()
            }
        },
    )
)
