/*
 * Offers two side-by-side buttons, Host Multiplayer and Join Multiplayer, in a table centred
 * within x 0 to 220 and y 201 to 427. Each click hides this UI and then passes the matching
 * SingleMultiSelection to onSelect; SINGLE_PLAYER is never sent from here. The show, hide and time
 * hooks do nothing.
 */
package com.daltevik.doggo.screens.tower.multiplayer.ui

import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class SingleMultiSelectionUI(
    stageScreen: StageScreen,
    onSelect: (SingleMultiSelection) -> Unit,
) : StageScreenUI(stageScreen) {

    init {

        val multiplayerHostBtn =
            DoggoTextButton("Host\nMultiplayer", assets.skin)
        multiplayerHostBtn.addClickListener(stageScreen) {
            // hide() runs before onSelect, so this UI is already hidden when the callback acts.
            hide()
            onSelect(SingleMultiSelection.HOST_MULTIPLAYER)
        }

        val multiplayerJoinBtn =
            DoggoTextButton("Join\nMultiplayer", assets.skin)
        multiplayerJoinBtn.addClickListener(stageScreen) {
            hide()
            onSelect(SingleMultiSelection.JOIN_MULTIPLAYER)
        }

        val multiAndSinglePlayerBtnsTable = Table()
        multiAndSinglePlayerBtnsTable.center()
        multiAndSinglePlayerBtnsTable.setBounds(0f, 201f, 220f, 226f)
        // Each cell has 15 units of padding on every side and is 1.1 times the button's own width,
        // which gives each label some slack.
        multiAndSinglePlayerBtnsTable.add(multiplayerHostBtn)
            .pad(15f).width(multiplayerHostBtn.width * 1.1f)
        multiAndSinglePlayerBtnsTable.add(multiplayerJoinBtn)
            .pad(15f).width(multiplayerJoinBtn.width * 1.1f)

        allActors.add(multiAndSinglePlayerBtnsTable)
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun timePassed(delta: Float) {

    }
}
