/*
 * A list screen that lets the player pick one of the dog's armors and give it away permanently to
 * a skeleton. The list comes from GlobalState.doggo.armors, and choosing an item opens a bottom
 * menu with a single button. That button asks for yes/no confirmation before the armor is deleted
 * through DeleteEquipableController. After the deletion the list screen is hidden and accepted is
 * told the result.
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
 * The code shown here only ever passes true to accepted, and only from inside the confirmation
 * dialog's callback.
 */
class NakedSkeletonListMenuScreen(stageScreen: StageScreen,
                                  accepted: (success: Boolean) -> Unit)
        : ListMenuScreen<EquipableDoggoListItem>(
    stageScreen,
    "Give to\nSkeleton",
    object : ListMenuDefinition<EquipableDoggoListItem>() {
        override fun emptyLabel(): String {
            return "No armors to\ngive to skeleton."
        }

        /**
         * The list is rebuilt from global state on every call. Sorting by the type's ordinal
         * groups armors in the enum's declaration order.
         */
        override fun getListItems(): List<EquipableDoggoListItem> {
            return GlobalState.doggo.armors
                    .sortedBy { it.type.ordinal }
                    .map { it.toDoggoListItem() }
        }

        override fun listToString(listItem: EquipableDoggoListItem): String {
            return listItem.toString()
        }

        override fun bottomMenuDefinitionCreator(selected: EquipableDoggoListItem, listMenu: ListMenu<EquipableDoggoListItem>): ListBottomMenuDefinition<EquipableDoggoListItem> {
            // If itemDescriptions has no entry for the type, the prefix becomes a single leading
            // space followed by the item's own description.
            val descriptionPrefix = "${assets.itemDescriptions[selected.item.type()] ?: ""} ${selected.item.description()}"
            val icon = selected.icon

            return object : ListBottomMenuDefinition<EquipableDoggoListItem>(descriptionPrefix, icon = icon, listMenu = listMenu, selected = selected) {
                override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>): List<DoggoTextButton> {
                    val button = DoggoTextButton("Give Armor", assets.skin).apply {
                        label.setFontScale(2.0f)
                        pack()
                        // The width is widened after pack(), so the 20% is added on top of the
                        // packed size that the enlarged font produced.
                        width *= 1.2f
                    }
                    button.addClickListener(stageScreen) {
                        // Inside the callback, the delete runs before hide() and accepted(true),
                        // and its completion lambda is empty.
                        listMenu.parent.stageScreen.showDialogUi(message = "Are you sure you want to permanently give away ${selected.item.type().display}?",
                                yesno = true,
                                callback = {
                                    DeleteEquipableController(stageScreen) { }.deleteEquip(selected.item.id(), selected.item.type().category)

                                    listMenu.parent.hide()
                                    accepted(true)
                                })
                    }
                    return listOf(button)
                }
            }
        }

        override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>): Int {
            // This returns -1, which is not a valid position in items, instead of the index of an
            // existing entry.
            return -1
        }
    }, {}) { }
