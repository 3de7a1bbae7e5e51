/*
 * Supplies the equipment menu's rows and behaviour for one item category, reading the doggo's bag
 * and equipped ids from GlobalState on each call. Rows are filtered to the category and sorted.
 * Each label shows the upgrade count and an equipped marker. The first equipped row starts
 * selected, and the bottom menu's text and buttons come from BagItemMenuType.
 */
package com.daltevik.doggo.screens.play.ui.equipment

import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getEquipables
import com.daltevik.doggo.screens.play.ui.item.menutype.BagItemMenuType
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuEquipableImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem

class EquipmentMenuDefinition(private val equipCategory: ItemCategory) : ListMenuDefinition<EquipableDoggoListItem>() {
    override fun emptyLabel() = "No ${equipCategory.display}s in bag."

    /**
     * sortedBy is stable, so items of the same type keep the order in which getEquipables returned
     * them.
     */
    override fun getListItems(): List<EquipableDoggoListItem> =
        GlobalState.doggo.getEquipables().filter { it.type().category == equipCategory }.sortedBy { it.type().ordinal }
            .map { it.toDoggoListItem() }

    /**
     * indexOfFirst gives -1 when no item in this category is equipped.
     */
    override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>) =
        items.indexOfFirst { GlobalState.doggo.equippedIds.contains(it.item.id()) }

    /**
     * For example, an equipped item whose type displays as Sword and that has 2 successful
     * upgrades reads Sword+2 (E). With no upgrades the plus suffix is left out.
     */
    override fun listToString(listItem: EquipableDoggoListItem) =
        listItem.item.type().display +
                (if (listItem.item.upgradesSuccessful() > 0) "+${listItem.item.upgradesSuccessful()}" else "") +
                (if (GlobalState.doggo.equippedIds.contains(listItem.item.id())) " (E)" else "")

    override fun bottomMenuDefinitionCreator(
        selected: EquipableDoggoListItem,
        listMenu: ListMenu<EquipableDoggoListItem>
    ): ListBottomMenuDefinition<EquipableDoggoListItem> {
        // The description joins the text stored for the item type, the prefix BagItemMenuType
        // builds for this item, and the item's own description.
        val type = BagItemMenuType
        // The second constructor parameter keeps its default value.
        return object : ListBottomMenuDefinition<EquipableDoggoListItem>(
            "${assets.itemDescriptions[selected.item.type()]} ${type.equipDescriptionPrefix(selected.item)}${selected.item.description()}",
            icon = bottomMenuEquipableImage(selected.item, 1.5f),
            listMenu = listMenu,
            selected = selected
        ) {
            override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>) =
                type.equipCreateBottomButtons(bottomMenu)
        }
    }
}
