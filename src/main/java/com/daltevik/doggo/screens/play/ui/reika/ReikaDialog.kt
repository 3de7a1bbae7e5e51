/*
 * Builds Reika's NPC dialog with a random greeting from assets.greetings.reika and a single Forge
 * button. Clicking that button shows the blacksmith UI passed in.
 */
package com.daltevik.doggo.screens.play.ui.reika

import com.badlogic.gdx.graphics.OrthographicCamera
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class ReikaDialog(
    stageScreen: StageScreen,
    camera: OrthographicCamera,
    blacksmithUi: StageScreenUI
) : NpcDialog(
    stageScreen,
    camera,
    assets.greetings.reika.random(),
    listOf(
        DoggoTextButton("Forge", assets.skin).apply {
            /**
             * The Forge button is made twice as wide as its default size.
             */
            width *= 2f
            addClickListener(
                clickFunc = {
                    blacksmithUi.show()
                }
            )
        }
    )
)
