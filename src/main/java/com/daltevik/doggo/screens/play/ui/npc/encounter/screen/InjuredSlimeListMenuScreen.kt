/*
 * Builds the menu for giving a consumable to an injured slime during an encounter. The definition
 * object supplies rows from the dog's use items, an empty-list text, and a bottom menu for the
 * selected row. That bottom menu's only button opens a yes/no dialog whose callback deletes one
 * item of the chosen type, hides the menu and reports true through accepted.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.isBerry
import com.daltevik.doggo.common.api.game.definitions.item.isFish
import com.daltevik.doggo.common.api.game.definitions.item.isPotion
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * accepted is only ever called with true, from the dialog callback below.
 */
class InjuredSlimeListMenuScreen(stageScreen: StageScreen, accepted: (Boolean)->Unit): ListMenuScreen<ItemDoggoListItem>(
    stageScreen,
    "Give to\nInjured Slime",
    object : ListMenuDefinition<ItemDoggoListItem>() {
        override fun emptyLabel(): String {
            return "No potions to\ngive to slime."
        }

        /**
         * Keeps only potion, fish and berry types and orders them by enum ordinal, so a type
         * declared earlier is listed higher whatever the inventory order.
         */
        override fun getListItems(): List<ItemDoggoListItem> {
            return GlobalState.doggo.useItems.filter {
                it.type.isPotion || it.type.isFish || it.type.isBerry
            }.sortedBy { it.type.ordinal }.map { it.toDoggoListItem() }
        }

        override fun listToString(listItem: ItemDoggoListItem): String {
            return listItem.toString()
        }

        override fun bottomMenuDefinitionCreator(
            selected: ItemDoggoListItem,
            listMenu: ListMenu<ItemDoggoListItem>
        ): ListBottomMenuDefinition<ItemDoggoListItem> {
            // A type missing from itemDescriptions gets an empty description instead of null.
            return object: ListBottomMenuDefinition<ItemDoggoListItem>(
                description = assets.itemDescriptions[selected.item.type] ?: "",
                icon = selected.icon,
                listMenu = listMenu,
                selected = selected
            ){
                override fun createButtons(bottomMenu: ListBottomMenu<ItemDoggoListItem>): List<DoggoTextButton> {
                    // pack sizes the button to its double-scale label before the width is widened,
                    // so the extra 20% survives: a packed width of 100 becomes 120.
                    val button = DoggoTextButton("Give One", assets.skin).apply {
                        label.setFontScale(2f)
                        pack()
                        width *= 1.2f
                    }
                    button.addClickListener(stageScreen){
                        // The item is deleted before the menu hides, and accepted(true) comes
                        // last, after the inventory has changed.
                        listMenu.parent.stageScreen.showDialogUi(
                            message = "Are you sure you want to permanently give away ${selected.item.type.display}?",
                            yesno = true,
                            callback = {
                                DeleteUseMiscItemController(stageScreen).delete(selected.item.type)
                                listMenu.parent.hide()
                                accepted(true)
                            }
                        )
                    }
                    return listOf(button)
                }
            }
        }

        /**
         * -1 is returned for any items array, so no valid row is named as the starting selection.
         */
        override fun initialSelectedIndex(items: Array<ItemDoggoListItem>): Int {
            return -1
        }
    },
    {}
)
