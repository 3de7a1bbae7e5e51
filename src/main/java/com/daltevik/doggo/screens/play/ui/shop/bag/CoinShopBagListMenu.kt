/*
 * Builds the coin shop's bag-upgrade list, with one row per CoinShopBagListItem entry and no row
 * preselected. Selecting a row creates a bottom menu that shows the shared price, the upgrade's
 * description and a single Buy button. Buy compares the user's coin balance with bagPrice. It then
 * passes the chosen entry and parentRefresh to a new BagPurchaseController and starts the loading
 * state.
 */
package com.daltevik.doggo.screens.play.ui.shop.bag

import com.daltevik.bsc.controller.item.BagPurchaseController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.CoinShopBagDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.common.api.game.definitions.shop.bagPrice

internal class CoinShopBagListMenu(
    stageScreen: StageScreen,
    parent: StageScreenUI,
    parentRefresh: () -> Unit
) : ListMenu<CoinShopBagDoggoListItem>(
    stageScreen,
    object : ListMenuDefinition<CoinShopBagDoggoListItem>() {
        override fun emptyLabel(): String = "No bag upgrades available."
        /**
         * Rows follow enum declaration order, and the list always holds all four entries.
         */
        override fun getListItems(): List<CoinShopBagDoggoListItem> = CoinShopBagListItem.entries.map { it.toDoggoListItem() }
        override fun listToString(listItem: CoinShopBagDoggoListItem): String = listItem.toString()
        /**
         * Returning -1 asks for no row to be preselected.
         */
        override fun initialSelectedIndex(items: com.badlogic.gdx.utils.Array<CoinShopBagDoggoListItem>): Int = -1
        override fun bottomMenuDefinitionCreator(
            selected: CoinShopBagDoggoListItem,
            listMenu: ListMenu<CoinShopBagDoggoListItem>
        ): ListBottomMenuDefinition<CoinShopBagDoggoListItem> {
            // Every upgrade uses the same bagPrice. For example, with bagPrice 50 and USE
            // selected, the text reads "Price: 50 Coins. Increase maximum use bag storage by 10."
            return object : ListBottomMenuDefinition<CoinShopBagDoggoListItem>(
                "Price: $bagPrice Coins. ${selected.item.description}",
                icon = null,
                listMenu = listMenu,
                selected = selected,
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<CoinShopBagDoggoListItem>): List<DoggoTextButton> {
                    return listOf(
                        DoggoTextButton("Buy", assets.skin).apply button@{
                            label.setFontScale(2f)
                            addClickListener(parent.stageScreen) {
                                // With 40 coins and bagPrice 50, the dialog appears and no
                                // purchase is attempted. A balance exactly equal to the price
                                // passes.
                                if (GlobalState.user.doggoCoin < bagPrice) {
                                    parent.stageScreen.showDialogUi("Not enough coins.")
                                    return@addClickListener
                                }
                                // A fresh controller is created on each click and receives
                                // parentRefresh together with the selected enum entry.
                                BagPurchaseController(parent.stageScreen, parentRefresh).buyBag(selected.item)
                                // Loading begins right after buyBag is called, and nothing in this
                                // menu ends it.
                                parent.stageScreen.beginLoading()
                            }
                        }
                    )
                }
            }
        }
    },
    parent,
)
