/*
 * Defines what a bag menu mode supplies: a menu title, plus description text and bottom buttons,
 * with separate hooks for stackable items and for equipment.
 */
package com.daltevik.doggo.screens.play.ui.item.menutype

import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem

/**
 * The class is sealed, so every mode is a subclass in this module and package, and a when over the
 * modes can be exhaustive.
 */
sealed class ItemMenuType(
    val bagMenuTitle: String,
) {
    abstract fun itemDescription(item: Item): String

    abstract fun itemCreateBottomButtons(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        includeUse: Boolean
    ): List<DoggoTextButton>

    abstract fun equipDescriptionPrefix(equip: Equipable): String
    abstract fun equipCreateBottomButtons(
        bottomMenu: ListBottomMenu<EquipableDoggoListItem>
    ): List<DoggoTextButton>
}
