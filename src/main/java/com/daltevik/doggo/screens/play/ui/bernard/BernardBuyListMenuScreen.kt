/*
 * Builds Bernard's store as a list menu whose entries come from bernardItems for the current
 * difficulty and tower. Choosing an entry opens a bottom menu with the price, the owned count, a
 * description and a Buy button. Buying checks gold first, then bag space, and only then hands the
 * purchase to BernardBuyController, which refreshes the list on success. Equipment is bought one
 * unit at a time. Other items go through an amount picker capped by affordable gold and the amount
 * already held. Gold and owned counts are read from GlobalState when the bottom menu is built and
 * again when Buy is pressed.
 */
package com.daltevik.doggo.screens.play.ui.bernard

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardPrices
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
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
import com.daltevik.doggo.views.actor.generic.listitem.ItemTypeDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.bsc.controller.item.BernardBuyController

class BernardBuyListMenuScreen(
    state: GameScreenState,
    parentRefresh: () -> Unit
) : ListMenuScreen<ItemTypeDoggoListItem>(
    state.screen,
    "Bernard's\nStore",
    object : ListMenuDefinition<ItemTypeDoggoListItem>() {
        /**
         * The gold display and coin button are shown next to the list.
         */
        override fun otherActors(listMenu: ListMenu<ItemTypeDoggoListItem>): List<Actor>
            = listOf(GoldLabel(), CoinsButton(state.screen))

        override fun emptyLabel(): String
            = "No items to buy."

        /**
         * Rebuilt from the current difficulty and tower each time the list asks for its items.
         */
        override fun getListItems(): List<ItemTypeDoggoListItem> =
            bernardItems(state.difficulty, state.tower).map {
                it.toDoggoListItem()
            }

        override fun listToString(listItem: ItemTypeDoggoListItem): String
            = listItem.item.display

        /**
         * Called for each selection; the price is looked up once and shared by the description
         * text and the Buy checks.
         */
        override fun bottomMenuDefinitionCreator(
            selected: ItemTypeDoggoListItem,
            listMenu: ListMenu<ItemTypeDoggoListItem>
        ): ListBottomMenuDefinition<ItemTypeDoggoListItem>
            = bernardPrices(selected.item).let { price ->
                val baseDescription = "Price: $price Gold. "

                // Runs on each Buy press, so it sees the current gold. The result is the number of
                // whole units affordable, capped so the held amount cannot pass Int.MAX_VALUE;
                // e.g. 1000 gold at price 30 gives 33, and holding Int.MAX_VALUE - 10 limits it to
                // 10.
                fun calcMaxPurchaseAmount(): Int
                    = GlobalState.getUseMiscItem(selected.item).let { existingItem ->
                        val currentAmount = existingItem?.amount ?: 0
                        val maxPurchaseAmount = Int.MAX_VALUE - currentAmount
                        minOf(
                            (GlobalState.doggo.gold / price).toInt(),
                            maxPurchaseAmount
                        )
                }

                // Equipment gets no owned count; for other items, a missing stack counts as 0.
                val ownedDescription = if (!selected.item.isEquipment) {
                    val currentAmount = GlobalState.getUseMiscItem(selected.item)?.amount ?: 0
                    "Owned: $currentAmount. "
                } else ""
                // The first text is the one shown and the second is the speaking variant; they
                // differ only for equipment.
                object : ListBottomMenuDefinition<ItemTypeDoggoListItem>(
                    baseDescription + ownedDescription + (if (selected.item.isEquipment) selected.item.toEquipmentDescription() else assets.itemDescriptions[selected.item].orEmpty()),
                    baseDescription + ownedDescription + (if (selected.item.isEquipment) selected.item.toEquipmentSpeakingDescription() else assets.itemDescriptions[selected.item].orEmpty()),
                    bottomMenuItemTypeImage(selected.item, 1.5f),
                    listMenu,
                    selected
                ) {
                    override fun createButtons(bottomMenu: ListBottomMenu<ItemTypeDoggoListItem>): List<DoggoTextButton>
                        = listOf(
                            DoggoTextButton("Buy", assets.skin).apply {
                                label.setFontScale(2f)
                                addClickListener {
                                    // Gold is checked before space, so a player lacking both sees
                                    // only the gold message.
                                    if (GlobalState.doggo.gold < price) {
                                        state.screen.showDialogUi("Not enough gold.")
                                    } else if (!GlobalState.hasSpace(selected.item)) {
                                        // Answering yes opens the coin shop on its bag category
                                        // with parent refresh disabled.
                                        state.screen.showDialogUi(
                                            "Not enough space in ${selected.item.category.toBagType()} bag. Buy more room?",
                                            yesno = true,
                                            callback = {
                                                state.coinShopMenuUi.show()
                                                state.coinShopMenuUi.setCategory(CoinShopType.BAG)
                                                state.coinShopMenuUi.disableParentRefresh()
                                            }
                                        )
                                    } else {
                                        // The controller's success callback refreshes the list, so
                                        // items and owned counts update after a purchase.
                                        calcMaxPurchaseAmount().let { maxPurchaseAmount ->
                                            val controller = BernardBuyController(
                                                state.screen,
                                                successCallback = {
                                                    listMenu.refresh()
                                                }
                                            )
                                            if (selected.item.isEquipment) {
                                                controller.buy(selected.item, 1)
                                            } else {
                                                // Other items let the player pick from 1 up to the
                                                // computed maximum; a null result buys nothing.
                                                state.screen.showAmountSelectionUi(
                                                    listMenu.parent,
                                                    1,
                                                    maxPurchaseAmount.toLong()
                                                ) {
                                                    if (it != null) {
                                                        controller.buy(selected.item, it.toInt())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        )
                }
            }

        /**
         * Returns -1, which matches no index of items.
         */
        override fun initialSelectedIndex(items: Array<ItemTypeDoggoListItem>): Int
            = -1
    },
    parentRefresh
)
