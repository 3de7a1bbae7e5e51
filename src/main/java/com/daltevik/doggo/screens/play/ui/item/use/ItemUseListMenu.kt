/*
 * Shows the Use items in the doggo's bag as a selectable list, built through a ListMenu
 * definition. The list is rebuilt from GlobalState on each call and ordered by item type.
 * Selecting an entry opens a bottom menu with the item's description, its description texture as
 * the icon, and buttons from itemMenuType with the use action included.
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
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem

class ItemUseListMenu(
    stageScreen: StageScreen,
    parent: StageScreenUI,
    itemMenuType: ItemMenuType,
    listMenuScreenRefresh: () -> Unit,
) : ListMenu<ItemDoggoListItem>(stageScreen, object : ListMenuDefinition<ItemDoggoListItem>() {
    /**
     * Returns -1 whatever the items are, so the menu opens with no entry selected.
     */
    override fun initialSelectedIndex(
        items: Array<ItemDoggoListItem>
    ) = -1

    override fun emptyLabel() = "No Use items in bag."
    /**
     * sortedBy is stable, so items of the same type keep their order in the bag, and ordering
     * follows the declaration order of the type enum, not the display names.
     */
    override fun getListItems() = GlobalState.doggo.useItems.sortedBy { it.type.ordinal }.map { it.toDoggoListItem() }
    override fun listToString(listItem: ItemDoggoListItem) = listItem.toString()
    override fun bottomMenuDefinitionCreator(
        selected: ItemDoggoListItem,
        listMenu: ListMenu<ItemDoggoListItem>
    ): ListBottomMenuDefinition<ItemDoggoListItem> = object : ListBottomMenuDefinition<ItemDoggoListItem>(
        itemMenuType.itemDescription(selected.item),
        icon = Image(assets.getDescriptionTexture(selected.item.type)),
        listMenu = listMenu,
        selected = selected
    ) {
        // Passing includeUse = true asks itemMenuType to build the button set with the use action
        // included.
        override fun createButtons(bottomMenu: ListBottomMenu<ItemDoggoListItem>) =
            itemMenuType.itemCreateBottomButtons(bottomMenu, includeUse = true)
    }
}, parent, listMenuScreenRefresh)
