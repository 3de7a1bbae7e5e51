/*
 * Shows the doggo's misc items as a list menu placed in parent, ordered by item type. Selecting an
 * entry opens a bottom menu whose text and buttons come from itemMenuType. Only the picture is
 * looked up here, from the description texture of the item's type. listMenuScreenRefresh is passed
 * to ListMenu unchanged.
 */
package com.daltevik.doggo.screens.play.ui.item.use

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.item.menutype.ItemMenuType
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem

class ItemMiscListMenu(
    stageScreen: StageScreen,
    parent: StageScreenUI,
    itemMenuType: ItemMenuType,
    listMenuScreenRefresh: () -> Unit
) : ListMenu<ItemDoggoListItem>(
    stageScreen,
    object : ListMenuDefinition<ItemDoggoListItem>() {
        override fun emptyLabel(): String {
            return "No Misc items in bag."
        }

        override fun getListItems(): List<ItemDoggoListItem> {
            // Sorting by enum ordinal gives an order that does not depend on how miscItems is
            // stored. Because sortedBy is stable, items of the same type keep their stored order.
            return GlobalState.doggo.miscItems.sortedBy { it.type.ordinal }.map { it.toDoggoListItem() }
        }

        override fun listToString(listItem: ItemDoggoListItem): String {
            return listItem.toString()
        }

        override fun bottomMenuDefinitionCreator(
            selected: ItemDoggoListItem,
            listMenu: ListMenu<ItemDoggoListItem>
        ): ListBottomMenuDefinition<ItemDoggoListItem> {
            return object : ListBottomMenuDefinition<ItemDoggoListItem>(
                itemMenuType.itemDescription(selected.item),
                itemMenuType.itemDescription(selected.item),
                Image(assets.getDescriptionTexture(selected.item.type)),
                listMenu,
                selected
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<ItemDoggoListItem>): List<DoggoTextButton> {
                    // The button list is built entirely by itemMenuType, with false as its second
                    // argument.
                    return itemMenuType.itemCreateBottomButtons(bottomMenu, false)
                }
            }
        }

        override fun initialSelectedIndex(items: Array<ItemDoggoListItem>): Int {
            // Returns -1 whatever items holds, the same as the scroll upgrade screen.
            return -1
        }
    },
    parent,
    listMenuScreenRefresh
)
