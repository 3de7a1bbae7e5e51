/*
 * Builds the list of coin shop items for one category. Selecting an item opens a bottom panel with
 * its price, description, image and a Buy button. The items come from coinShopItems, so a category
 * with no list shows the empty label. Buy first checks the user's coin balance and then the bag
 * space. Only when both checks pass does it start a CoinShopPurchaseController purchase, passing
 * parentRefresh on to it, and show loading. When the bag is full, it offers to reopen the owning
 * coin shop on its BAG tab.
 */
package com.daltevik.doggo.screens.play.ui.shop

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.item.CoinShopPurchaseController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.screens.play.ui.item.toBagType
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuItemTypeImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.ItemTypeDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class CoinShopListMenu(
    stageScreen: StageScreen,
    parent: StageScreenUI,
    category: ItemCategory,
    coinShop: CoinShopMenuUI,
    parentRefresh: () -> Unit,
) : ListMenu<ItemTypeDoggoListItem>(
    stageScreen,
    object : ListMenuDefinition<ItemTypeDoggoListItem>(){
        /**
         * Always returns -1, an index that lies outside any list, instead of pointing at a first
         * item.
         */
        override fun initialSelectedIndex(items: Array<ItemTypeDoggoListItem>): Int {
            return -1
        }

        override fun emptyLabel(): String {
            return "No items available."
        }

        override fun getListItems(): List<ItemTypeDoggoListItem> {
            // The list is rebuilt from the category's shop list on each call and keeps that list's
            // order.
            return category.coinShopItems().map{it.toDoggoListItem()}
        }

        override fun listToString(listItem: ItemTypeDoggoListItem): String {
            return listItem.toString()
        }

        override fun bottomMenuDefinitionCreator(
            selected: ItemTypeDoggoListItem,
            listMenu: ListMenu<ItemTypeDoggoListItem>
        ): ListBottomMenuDefinition<ItemTypeDoggoListItem> {
            // For example, an item priced 50 reads "Price: 50 Coins. " followed by its description
            // from the assets.
            val description = "Price: ${shopPrice(selected.item)} Coins. ${assets.itemDescriptions[selected.item]}"
            val actor = bottomMenuItemTypeImage(selected.item, 1.5f)
            return object : ListBottomMenuDefinition<ItemTypeDoggoListItem>(
                description, icon = actor, listMenu = listMenu, selected = selected
            ){
                override fun createButtons(bottomMenu: ListBottomMenu<ItemTypeDoggoListItem>): List<DoggoTextButton> {
                    val button = DoggoTextButton("Buy", assets.skin )
                    button.label.setFontScale(2f)
                    button.addClickListener(parent.stageScreen){
                        // Only a price strictly above the balance is refused. A user with 100
                        // coins can still buy a 100-coin item.
                        if(shopPrice(selected.item) > GlobalState.user.doggoCoin)
                        {
                            parent.stageScreen.showDialogUi("Not enough coins.")
                            return@addClickListener
                        }
                        // Space is checked only after the coin check passes, so a user short on
                        // both sees only the coin message.
                        if(!GlobalState.hasSpace(selected.item))
                        {
                            // Answering yes calls show first, whose onShow selects the weapon tab.
                            // setCategory then runs afterwards, so the BAG tab ends up selected.
                            parent.stageScreen.showDialogUi(
                                "Not enough space in ${selected.item.category.toBagType()} bag. Buy more room?",
                                yesno = true,
                                callback = {
                                    coinShop.show()
                                    coinShop.setCategory(CoinShopType.BAG)
                                }
                            )
                        }
                        else {
                            // A new controller is created for each click and given parentRefresh,
                            // which for this menu updates the coin button label. Loading begins
                            // right after buy is called.
                            CoinShopPurchaseController(parent.stageScreen, parentRefresh).buy(selected.item)
                            parent.stageScreen.beginLoading()
                        }
                    }
                    // The bottom panel has a single button.
                    return listOf(button)
                }
            }
        }

    }, parent
)
