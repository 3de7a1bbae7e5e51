/*
 * Builds the menu shown after the player dies, offering a revive or a way out of the tower. A
 * revive uses an owned revive item if one is held. Otherwise, a player with too few coins is
 * offered a coin purchase, and any other player buys a revive and uses it at once. Both item
 * controllers call reviveSuccess when they finish, which clears movement, refills HP, hides the
 * menu and sends a PASS move. Leaving the tower depends on whether a websocket session is active
 * and whether this player hosts the lobby.
 */
package com.daltevik.doggo.screens.play.ui.menu

import com.daltevik.bsc.controller.CoinShopBuyAndUseController
import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.menu.DoggoCoinPurchaseUI

/**
 * The chat UI is wrapped with listOfNotNull, so a null chatUi passes an empty list to ButtonsMenu.
 */
class DeadMenu(private val gameState: GameScreenState) : ButtonsMenu(
    "Menu",
    gameState.screen,
    1.2f,
    listOfNotNull(gameState.chatUi)
) {
    /**
     * Both controllers share the same completion callback, so consuming an owned revive and buying
     * one end in the same revive sequence.
     */
    private val buyAndUseController = CoinShopBuyAndUseController(gameState.screen) {
        reviveSuccess()
    }
    private val consumeUseController = DeleteUseMiscItemController(gameState.screen) {
        reviveSuccess()
    }
    private val reviveButton = DoggoTextButton("", assets.skin)
    /**
     * After a coin purchase, the callback refreshes the coins label so the new balance shows.
     */
    private val coinPurchaseUI = DoggoCoinPurchaseUI(gameState.screen) { coinsButton.updateLabel() }
    private val coinsButton = CoinsButton(stageScreen)

    init {
        coinsButton.updateLabel()
        menu.add(coinsButton)
        menu.add(GoldLabel())

        reviveButton.label.setFontScale(1.4f)
        reviveButton.addClickListener(stageScreen) {
            // An owned revive item takes precedence, and coins are checked only when no item is
            // held.
            val item = GlobalState.getUseMiscItem(ItemType.REVIVE)
            if (item != null) {
                // The held amount is passed along with the item type to the delete controller.
                consumeUseController.delete(ItemType.REVIVE, currentAmount = item.amount)
            } else {
                // The comparison is strict, so coins equal to the price (for example 10 against
                // 10) go straight to buying.
                if (GlobalState.user.doggoCoin < shopPrice(ItemType.REVIVE)) {
                    stageScreen.showDialogUi(
                        "Needs ${shopPrice(ItemType.REVIVE)} Coins. Buy coins for revive?",
                        yesno = true
                    ) {
                        coinPurchaseUI.show()
                    }
                } else {
                    buyAndUseController.doBuyAndUse(ItemType.REVIVE)
                }
            }
        }
        // The label is set once, at construction, from whether a revive item is held.
        refreshReviveButtonText()

        val leaveTowerButton = DoggoTextButton("Leave Tower", assets.skin)
        leaveTowerButton.label.setFontScale(1.4f)
        leaveTowerButton.addClickListener(stageScreen) {
            // Without an active socket the player leaves at once. A guest must confirm, then the
            // socket is closed and the lobby cleared. A host must confirm but keeps the
            // connection.
            if (webSocketClient.isActive()) {
                if (!MultiplayerLobby.isHost) {
                    gameState.screen.showDialogUi(assets.copy.leavePartyConfirmation, yesno = true) {
                        webSocketClient.endWebSocket()
                        MultiplayerLobby.clear()
                        gameState.screen.nextScreen(TowerScreen(gameState.game))
                    }
                } else {
                    gameState.screen.showDialogUi(assets.copy.newTowerConfirmation, yesno = true) {
                        gameState.screen.nextScreen(TowerScreen(gameState.game))
                    }
                }
            } else {
                gameState.screen.nextScreen(TowerScreen(gameState.game))
            }
        }

        // The logout text and isDeadMenu flag are passed so ButtonsMenu can give the dead state
        // its own treatment.
        setButtons(listOf(reviveButton,leaveTowerButton), false, state = gameState, logoutText = "Rage Quit?", isDeadMenu = true)
    }

    /**
     * Order matters: stop queued movement, reset the animation, and refill HP to max before
     * hiding. Then a PASS action is sent at the current location.
     */
    private fun reviveSuccess() {
        gameState.movementState.continuousAction = null
        gameState.player.resetAnimation()
        GlobalState.currentHp = calcMaxHp()
        hide()
        gameState.wsMovementController.playerMove(gameState.player.location(), GameScreenAction.PASS)
    }

    private fun refreshReviveButtonText() {
        // This checks doggo.useItems directly by type.
        if (GlobalState.doggo.useItems.any { it.type == ItemType.REVIVE }) {
            //already have item
            reviveButton.setText("Use One Revive")
        } else {
            //buy item
            reviveButton.setText("Buy Revive ${shopPrice(ItemType.REVIVE)} coins")
        }
    }

    /**
     * Frame time is forwarded so the purchase UI keeps updating while this menu is shown.
     */
    override fun timePassed(dt: Float) {
        super.timePassed(dt)
        coinPurchaseUI.timePassed(dt)
    }


}
