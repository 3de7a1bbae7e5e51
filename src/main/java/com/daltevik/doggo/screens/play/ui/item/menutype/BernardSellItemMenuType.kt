/*
 * Supplies the buttons and descriptions for selling to Bernard. A stacked item gets Sell, which
 * asks for an amount, and Sell All, which sells the whole stack. An equipable gets a single Sell
 * button. Every sale goes through BernardSellController, and the list refreshes when the sale
 * completes. Descriptions begin with the type's sell price from bernardSellPrices.
 */
package com.daltevik.doggo.screens.play.ui.item.menutype

import com.daltevik.bsc.controller.item.BernardSellController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardSellPrices
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

data object BernardSellItemMenuType : ItemMenuType("Sell") {

    override fun itemCreateBottomButtons(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        includeUse: Boolean
    ): List<DoggoTextButton> {
        val selected = bottomMenu.selected()
        val item = selected.item
        // The picker runs from 1 to the stack size, and cancelling with null sells nothing; the
        // null third argument marks a stacked-item sale, whereas equipables pass their id.
        val sellWanted =
            DoggoTextButton(text = "Sell", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.addClickListener(bottomMenu.stageScreen) {
                    (bottomMenu.stageScreen as GameScreen).showAmountSelectionUi(
                        callingStageScreen = bottomMenu.listMenu(),
                        startAmount = 1,
                        maxAmount = item.amount.toLong(),
                    ) { amount ->
                        if (amount != null) {
                            BernardSellController(bottomMenu.stageScreen) {
                                bottomMenu.listMenu().refresh()
                            }.bernardSell(item.type, amount.toInt(), null)
                        }
                    }
                }
            }
        // Sells item.amount as read when the buttons were built, without asking for a count or a
        // confirmation.
        val sellAll =
            DoggoTextButton(text = "Sell All", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.addClickListener(bottomMenu.stageScreen) {
                    BernardSellController(bottomMenu.stageScreen) {
                        bottomMenu.listMenu().refresh()
                    }.bernardSell(item.type, item.amount, null)
                }
            }
        return listOf(sellWanted, sellAll)
    }

    /**
     * The price comes before the description, which is empty if the type has none; with a price of
     * 5 the text starts "Sell price: 5 Gold. ".
     */
    override fun itemDescription(item: Item) =
        run {
            "Sell price: ${bernardSellPrices(item.type)} Gold. " +
                    (assets.itemDescriptions[item.type] ?: "")
        }

    override fun equipCreateBottomButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>) =
        run {
            val equip = bottomMenu.selected().item
            val sell = DoggoTextButton(text = "Sell", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.addClickListener(bottomMenu.stageScreen) {
                    // Each equipable is sold one at a time, identified by its id, with an amount
                    // of 1.
                    BernardSellController(bottomMenu.stageScreen) {
                        bottomMenu.listMenu().refresh()
                    }.bernardSell(equip.type(), 1, equip.id())
                }
            }

            listOf(sell)
        }

    /**
     * Uses the same price text format as itemDescription, keyed by the equipable's type.
     */
    override fun equipDescriptionPrefix(equip: Equipable) = "Sell price: ${bernardSellPrices(equip.type())} Gold. "
}
