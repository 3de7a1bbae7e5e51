/*
 * Shows a list of trades, each giving one item in return for gold and required items, and lets the
 * player carry out the selected trade. The anonymous ListMenuDefinition turns the trades into list
 * items and adds a gold label and a coins button beside the list. For each selection it builds a
 * bottom menu with the received item's description, a requirement line, an icon and one trade
 * button. The button checks gold, then each required item, then bag space, and stops with a dialog
 * at the first failure. Only when all checks pass does it start loading and hand the trade to
 * GenericTradeController, whose callback refreshes the list.
 */
package com.daltevik.doggo.screens.play.ui.reika

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.generic.GenericTradeController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.models.trade.GenericTrade
import com.daltevik.doggo.definition.item.toEquipmentDescription
import com.daltevik.doggo.definition.item.toEquipmentSpeakingDescription
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.item.toBagType
import com.daltevik.doggo.screens.play.ui.shop.CoinShopType
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuItemTypeImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.GenericTradeDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class GenericTradeListMenuScreen(
    state: GameScreenState,
    title: String,
    trades: List<GenericTrade>,
    tradeText: String = "Trade",
    parentRefresh: () -> Unit = {}
) : ListMenuScreen<GenericTradeDoggoListItem>(
    state.screen,
    title,
    object : ListMenuDefinition<GenericTradeDoggoListItem>() {
        override fun otherActors(listMenu: ListMenu<GenericTradeDoggoListItem>) = listOf(
            GoldLabel(),
            CoinsButton(state.screen)
        )

        override fun emptyLabel() = "No items to trade."

        override fun getListItems() = trades.map { it.toDoggoListItem() }

        override fun listToString(listItem: GenericTradeDoggoListItem) = listItem.toString()

        // Equipment takes its text from toEquipmentDescription and its spoken text from
        // toEquipmentSpeakingDescription. Any other item uses its assets.itemDescriptions entry,
        // cast to String, for both. The requirement line follows after a newline for display and
        // after a space for speech.
        override fun bottomMenuDefinitionCreator(
            selected: GenericTradeDoggoListItem,
            listMenu: ListMenu<GenericTradeDoggoListItem>
        ) = object : ListBottomMenuDefinition<GenericTradeDoggoListItem>(
            description = (if (selected.item.receive.type.isEquipment) selected.item.receive.type.toEquipmentDescription() else assets.itemDescriptions[selected.item.receive.type] as String) + "\n" + requirementDescription(
                selected.item
            ),
            descriptionAccessibility = (if (selected.item.receive.type.isEquipment) selected.item.receive.type.toEquipmentSpeakingDescription() else assets.itemDescriptions[selected.item.receive.type] as String) + " " + requirementDescription(
                selected.item
            ),
            icon = bottomMenuItemTypeImage(
                itemType = selected.item.receive.type,
                imageScale = 1.5f
            ),
            listMenu = listMenu,
            selected = selected
        ) {
            override fun createButtons(bottomMenu: ListBottomMenu<GenericTradeDoggoListItem>): List<DoggoTextButton> {
                val tradeButton = DoggoTextButton(tradeText, assets.skin)
                val trade = selected
                val menu = listMenu
                tradeButton.label.setFontScale(2f)
                // The checks run in a fixed order: gold, then required items, then space. Each
                // failure shows a dialog and returns from the click handler, so no loading state
                // or trade request is started.
                tradeButton.addClickListener(
                    clickFunc = {
                        if (GlobalState.doggo.gold < trade.item.requiredGold) {
                            state.screen.showDialogUi("Not enough gold.")
                            return@addClickListener
                        }
                        for (required in trade.item.required) {
                            // A required type with no entry in GlobalState counts as zero held.
                            // For example, a trade needing 3 fails here when none are held.
                            if ((GlobalState.getUseMiscItem(required.type)?.amount ?: 0) < required.amount) {
                                state.screen.showDialogUi("Not enough of required items.")
                                return@addClickListener
                            }
                        }
                        if (!GlobalState.hasSpace(trade.item.receive.type)) {
                            // Lack of space offers a yes/no dialog. Its callback opens the coin
                            // shop on the BAG category and disables the shop's parent refresh.
                            state.screen.showDialogUi(
                                "Not enough space in ${trade.item.receive.type.category.toBagType()} bag. Buy more room?",
                                yesno = true,
                                callback = {
                                    state.coinShopMenuUi.show()
                                    state.coinShopMenuUi.setCategory(CoinShopType.BAG)
                                    state.coinShopMenuUi.disableParentRefresh()
                                }
                            )
                            return@addClickListener
                        }
                        state.screen.beginLoading()

                        val controller = GenericTradeController(state.screen) {
                            // beginLoading is called just before this controller is created, so
                            // loading starts before the trade request is sent. The callback
                            // refreshes this list menu once the controller invokes it.
                            menu.refresh()
                        }
                        controller.doTrade(trade.item)
                    }
                )
                return listOf(tradeButton)
            }
        }

        // Returns -1, an index no item has, as the initial selection.
        override fun initialSelectedIndex(items: Array<GenericTradeDoggoListItem>) = -1
    },
    parentRefresh = parentRefresh
) {
    companion object {
        /**
         * Builds the requirement line and leaves out the gold part when requiredGold is zero or
         * below. Example: 50 gold with required items A and B gives "Requirements: 50 Gold, A, B".
         * With no gold and nothing required it gives just "Requirements: ".
         */
        fun requirementDescription(trade: GenericTrade) =
            "Requirements: ${if (trade.requiredGold <= 0) "" else "${trade.requiredGold} Gold, "}${trade.required.joinToString()}"
    }
}
