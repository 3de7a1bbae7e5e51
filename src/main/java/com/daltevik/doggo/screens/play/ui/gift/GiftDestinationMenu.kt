/*
 * Lists possible gift recipients as buttons and sends either an item or gold to the one picked.
 * When the web socket is not active, the candidates are the user's own doggos keyed by combined
 * user-doggo names; otherwise they come from MultiplayerLobby.members. The current doggo is
 * removed from the list either way. Back returns to giftSendMenu; an item gift continues in
 * ItemMenuUI, and a gold gift goes through amount selection and then SendGiftController.
 */
package com.daltevik.doggo.screens.play.ui.gift

import com.daltevik.bsc.controller.gift.SendGiftController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggoFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.usernameFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.screens.play.ui.item.ItemMenuUI
import com.daltevik.doggo.screens.play.ui.item.menutype.GiftItemMenuType
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import java.util.UUID

internal class GiftDestinationMenu(
    parentUi: StageScreenUI,
    isItem: Boolean,
    giftSendMenu: GiftSendMenu,
    gameState: GameScreenState
) : ButtonsMenu("Gift Recipient:", parentUi.stageScreen, onBack = { giftSendMenu.show() }) {
    init {
        val members = if (!webSocketClient.isActive()) {
            GlobalState.user.doggos.associate { toUserDoggoName(GlobalState.username, it.doggoName) to it.toVisuals() }
        } else MultiplayerLobby.members

        // Map subtraction removes by key, so only the entry for the current user-doggo name is
        // dropped.
        setButtons((members - GlobalState.userDoggoName()).map { (userDoggoName, doggoState) ->
            DoggoTextButton(doggoState.toString(), assets.skin).apply {
                label.setFontScale(1.4f)
                addClickListener(stageScreen = stageScreen) {

                    // Splits the combined key back into the username and doggo that the gift
                    // request needs.
                    val username = usernameFromUserDoggoName(userDoggoName)
                    val doggo = doggoFromUserDoggoName(userDoggoName)
                    hide()
                    if (isItem) {
                        ItemMenuUI(gameState, GiftItemMenuType(username, doggo, gameState)) { parentUi.startHandlingBack() }.show()
                    } else {
                        (stageScreen as GameScreen).showAmountSelectionUi(this@GiftDestinationMenu, 1L, GlobalState.doggo.gold) {
                            // A null amount means the selection produced no value, so nothing is
                            // sent; the boolean given to the controller's callback decides whether
                            // the movement controller is told a gift went to this recipient. Each
                            // gift gets a fresh random UUID as its id.
                            if (it != null) SendGiftController(stageScreen) {
                                hide()
                                if (it) gameState.wsMovementController.giftSentTo(userDoggoName)
                            }.sendGift(Gift(fromDisplayName = GlobalState.doggo.displayName, gold = it, id = UUID.randomUUID().toString()), username, doggo)
                        }
                    }
                }
            }
        })
    }
}
