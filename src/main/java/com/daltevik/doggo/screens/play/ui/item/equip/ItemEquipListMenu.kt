/*
 * Builds the bag list for one equipment tab from the global doggo's weapons, armors or pets,
 * ordered by item type. The anonymous ListMenuDefinition supplies the rows, the empty-list text
 * and, for a selected row, a bottom panel. The panel's description prefix and buttons come from
 * the given ItemMenuType, so one list class serves several menu contexts. The parent UI and the
 * refresh callback are passed straight through to ListMenu.
 */
package com.daltevik.doggo.screens.play.ui.item.equip

import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.item.ItemTableType
import com.daltevik.doggo.screens.play.ui.item.menutype.ItemMenuType
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuEquipableImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem

class ItemEquipListMenu(
    stageScreen: StageScreen,
    parent: StageScreenUI,
    itemMenuType: ItemMenuType,
    itemTableType: ItemTableType,
    listMenuScreenRefresh: () -> Unit
) : ListMenu<EquipableDoggoListItem>(stageScreen, object : ListMenuDefinition<EquipableDoggoListItem>() {
    override fun getListItems(): List<EquipableDoggoListItem> {
        // Any tab other than WEAPON or ARMOR, including USE and MISC, falls through to the pets
        // list.
        val itemTypeList = when(itemTableType) {
            ItemTableType.WEAPON -> GlobalState.doggo.weapons
            ItemTableType.ARMOR -> GlobalState.doggo.armors
            else -> GlobalState.doggo.pets
        }
        // Items are ordered by their type's enum ordinal; sortedBy is stable, so items of the same
        // type keep the order they have in the doggo's collection.
        return itemTypeList
            .sortedBy { it.type().ordinal }
            .map { it.toDoggoListItem() }
    }

    override fun listToString(listItem: EquipableDoggoListItem) = listItem.toString()

    /**
     * Uses the tab's display text, for example "No Weapon in bag." for WEAPON.
     */
    override fun emptyLabel() = "No ${itemTableType.display} in bag."

    /**
     * Returns -1 whatever the items are, so the list opens with no row chosen.
     */
    override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>) = -1

    override fun bottomMenuDefinitionCreator(
        selected: EquipableDoggoListItem,
        listMenu: ListMenu<EquipableDoggoListItem>
    ): ListBottomMenuDefinition<EquipableDoggoListItem> {
        val item = selected.item
        val itemDescription = assets.itemDescriptions[item.type()]
        val itemDescriptionPrefix = itemMenuType.equipDescriptionPrefix(item)
        // The prefix sits directly before the item's own description with no space added, so any
        // separator must come from equipDescriptionPrefix.
        val description = "$itemDescription $itemDescriptionPrefix${item.description()}"
        val icon = bottomMenuEquipableImage(item, 1.5f)
        return object : ListBottomMenuDefinition<EquipableDoggoListItem>(description, icon = icon, selected=selected, listMenu=listMenu) {
            override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>) = itemMenuType.equipCreateBottomButtons(bottomMenu)
        }
    }
},parent, listMenuScreenRefresh)
