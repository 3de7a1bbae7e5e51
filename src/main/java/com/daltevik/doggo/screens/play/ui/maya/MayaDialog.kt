/*
 * Maya's NPC dialog opens with a greeting picked at random from assets each time it is built. It
 * has a single Trade button that opens the trade UI it is given.
 */
package com.daltevik.doggo.screens.play.ui.maya

import com.badlogic.gdx.graphics.OrthographicCamera
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class MayaDialog(
    stageScreen: StageScreen,
    camera: OrthographicCamera,
    tradeUi: StageScreenUI
) : NpcDialog(
    stageScreen,
    camera,
    assets.greetings.maya.random(),
    listOf(
        DoggoTextButton("Trade", assets.skin)
            .apply { width *= 2 }
            .also {
                // The listener is attached after apply has doubled the button's default width; a
                // click only calls show on tradeUi, so trading is handled entirely by that UI.
                it.addClickListener(stageScreen) {
                    tradeUi.show()
                }
            }
    )
)
