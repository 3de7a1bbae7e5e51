/*
 * Builds the menu for giving a weapon to a lost goblin during an encounter. Every weapon the dog
 * holds is listed, and selecting one opens a bottom menu with a single button. Confirming the
 * yes/no dialog deletes that exact weapon by id and category, hides the menu and then reports true
 * through accepted.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.item.DeleteEquipableController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * As in the slime screen, accepted is only called with true, from the confirmation callback.
 */
class LostGoblinListMenuScreen(stageScreen: StageScreen, accepted: (Boolean)->Unit): ListMenuScreen<EquipableDoggoListItem>(
    stageScreen,
    "Give to\nLost Goblin",
    object : ListMenuDefinition<EquipableDoggoListItem>() {
        override fun emptyLabel(): String {
            return "No weapons to\ngive to goblin."
        }

        override fun getListItems(): List<EquipableDoggoListItem> {
            // No filtering is applied: every weapon is listed, ordered by the enum ordinal of its
            // type.
            return GlobalState.doggo.weapons.sortedBy { it.type.ordinal }.map { it.toDoggoListItem() }
        }

        override fun listToString(listItem: EquipableDoggoListItem): String {
            return listItem.toString()
        }

        override fun bottomMenuDefinitionCreator(
            selected: EquipableDoggoListItem,
            listMenu: ListMenu<EquipableDoggoListItem>
        ): ListBottomMenuDefinition<EquipableDoggoListItem> {
            return object: ListBottomMenuDefinition<EquipableDoggoListItem>(
                description = (assets.itemDescriptions[selected.item.type()] ?: "") + " ${selected.item.description()}",
                icon = selected.icon,
                listMenu = listMenu,
                selected = selected
            ){
                override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>): List<DoggoTextButton> {
                    // The font scale and pack come before widening; calling pack afterwards would
                    // reset the width.
                    val button = DoggoTextButton("Give Weapon", assets.skin).apply {
                        label.setFontScale(2f)
                        pack()
                        width *= 1.2f
                    }
                    button.addClickListener(stageScreen){
                        listMenu.parent.stageScreen.showDialogUi(
                            message = "Are you sure you want to permanently give away ${selected.item.type().display}?",
                            yesno = true,
                            callback = {
                                DeleteEquipableController(stageScreen){}.deleteEquip(selected.item.id(), selected.item.type().category)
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
         * Returns -1 for any items array, so no row starts out selected by index.
         */
        override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>): Int {
            return -1
        }
    },
    {}
)
