/*
 * Builds the in-game pause menu, which shows the current floor, a settings button and a
 * leave-tower button. Closing the menu with back refreshes the player controls and the game screen
 * controller. Leaving asks for confirmation only from a guest in an active multiplayer session,
 * then closes the socket and clears the lobby. Hosts and solo players move to the tower screen
 * directly. When hidden, the menu removes itself from the screen's refresh manager.
 */
package com.daltevik.doggo.screens.play.ui.menu

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.views.actor.compound.SettingsUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class PlayMenu(private val state: GameScreenState) : ButtonsMenu(
    "Menu",
    state.screen,
    onBack = {
        state.doggoControls.refresh()
        state.gameScreenController.refresh()
    }
) {
    init {
        // floorIndex is zero-based, so index 0 displays "Floor 1".
        val floorLabel = DoggoLabel.create("Floor ${state.floorIndex + 1}", assets.skin)
        floorLabel.setFontScale(1.4f)

        val settingsButton = DoggoTextButton("Settings", assets.font14Skin)
        settingsButton.addClickListener(stageScreen) {
            // The settings UI is given this menu, so it opens on top of it.
            SettingsUI(stageScreen, this).show()
        }
        //leaveTowerButton
        val leaveTowerButton = DoggoTextButton("Leave Tower", assets.font14Skin)
        leaveTowerButton.addClickListener(stageScreen) {
            // Only a guest in an active session is asked to confirm. A host leaves here without
            // the confirmation that DeadMenu requires.
            if (webSocketClient.isActive() && !MultiplayerLobby.isHost) {
                state.screen.showDialogUi(assets.copy.leavePartyConfirmation, yesno = true) {
                    webSocketClient.endWebSocket()
                    MultiplayerLobby.clear()
                    state.screen.nextScreen(TowerScreen(state.game))
                }
            } else {
                state.screen.nextScreen(TowerScreen(state.game))
            }
        }
        // The floor label goes in the same list as the buttons, so it is laid out in line with
        // them.
        val buttons = arrayOf(
            floorLabel, settingsButton, leaveTowerButton
        )
        setButtons(
            buttons.toList(),
            state = state
        )
    }

    override fun onHide() {
        super.onHide()
        // The menu deregisters after the base hide logic has run.
        state.refreshManager.removeScreenMenu(this)
    }
}
