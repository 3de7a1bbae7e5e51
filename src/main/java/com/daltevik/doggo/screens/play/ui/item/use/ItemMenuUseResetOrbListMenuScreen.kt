/*
 * Shows the doggo's weapons and armor as targets for an upgrade orb and applies the chosen orb to
 * one piece. The orb type picks the title, which equipment is listed, whether the Use button is
 * enabled and which controller runs on click. RESET_ONE_UPGRADE targets any non-skin equipment,
 * and RESET_ALL_UPGRADES targets only pieces with fewer than 10 upgrades left. Any other type
 * yields a screen whose button is always disabled. When either orb controller calls back,
 * parentRefresh runs, the same callback that is handed to the screen itself.
 */
package com.daltevik.doggo.screens.play.ui.item.use

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.orb.OneUpgradeOrbController
import com.daltevik.bsc.controller.orb.ResetOrbController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isSkin
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuEquipableImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class ItemMenuUseResetOrbListMenuScreen(
    stageScreen: StageScreen,
    orbType: ItemType,
    parentRefresh: () -> Unit,
) : ListMenuScreen<EquipableDoggoListItem>(
    stageScreen,
    title = when (orbType) {
        ItemType.RESET_ONE_UPGRADE -> "Increase Upgrades\nLeft by 1"
        ItemType.RESET_ALL_UPGRADES -> "Reset All Upgrades"
        else -> "unavailable orb type"
    },
    listMenuDefinition = object : ListMenuDefinition<EquipableDoggoListItem>() {
        override fun listToString(listItem: EquipableDoggoListItem): String {
            return listItem.toString()
        }

        // Skins are dropped for every orb type. sortedBy is stable, so pieces of the same type
        // keep their weapons-then-armors order.
        override fun getListItems(): List<EquipableDoggoListItem> {
            val items = GlobalState.doggo.run {
                weapons + armors
            }
                .filterNot { it.type.isSkin }
                .filterNot { equip ->
                    when (orbType) {
                        ItemType.RESET_ONE_UPGRADE -> {
                            false
                        }

                        ItemType.RESET_ALL_UPGRADES -> {
                            // Equipment with 10 or more upgrades left is hidden for a full reset,
                            // so a piece at 10 is left out and one at 9 is listed.
                            equip.upgradesLeft >= 10
                        }

                        else -> false
                    }
                }
                .sortedBy { it.type().ordinal }
            return items.map { equip ->
                equip.toDoggoListItem()
            }
        }

        override fun emptyLabel(): String {
            return "No equipment to use orb on."
        }

        override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>): Int {
            // Returns -1 for every list, never a position within items.
            return -1
        }

        override fun bottomMenuDefinitionCreator(
            selected: EquipableDoggoListItem,
            listMenu: ListMenu<EquipableDoggoListItem>
        ): ListBottomMenuDefinition<EquipableDoggoListItem> {
            return object : ListBottomMenuDefinition<EquipableDoggoListItem>(
                selected.item.description(),
                selected.item.speakingDescription(),
                bottomMenuEquipableImage(selected.item),
                listMenu,
                selected,
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>): List<DoggoTextButton> {
                    val item = selected.item
                    val type = orbType
                    return listOf(
                        DoggoTextButton("Use", assets.skin).apply {
                            label.setFontScale(2f)
                            width *= 2f
                            // Re-checks the list filter's rules on the selected piece. The button
                            // stays disabled for a skin, for a piece with 10 or more upgrades left
                            // under RESET_ALL_UPGRADES, and for any other orb type.
                            isDisabled = when (type) {
                                ItemType.RESET_ONE_UPGRADE -> {
                                    item.type().isSkin
                                }

                                ItemType.RESET_ALL_UPGRADES -> {
                                    item.type().isSkin || item.upgradesLeft() >= 10
                                }

                                else -> true
                            }
                            // Each click creates a new controller for the selected piece's id, and
                            // parentRefresh runs from that controller's callback. An orb type
                            // other than the two handled does nothing.
                            addClickListener(stageScreen) {
                                when (type) {
                                    ItemType.RESET_ONE_UPGRADE -> {
                                        OneUpgradeOrbController(stageScreen) {
                                            parentRefresh()
                                        }.doOneUpgradeOrb(item.id())
                                    }

                                    ItemType.RESET_ALL_UPGRADES -> {
                                        ResetOrbController(stageScreen) {
                                            parentRefresh()
                                        }.doResetOrb(item.id())
                                    }

                                    else -> Unit
                                }
                            }
                        }
                    )
                }
            }
        }
    },
    parentRefresh,
)
