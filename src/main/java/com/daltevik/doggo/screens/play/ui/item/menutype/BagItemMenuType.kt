/*
 * Builds the bottom-menu buttons and description text for an item or equipable selected in the bag
 * list. For stacked items it offers Use and Drop. Use sends scrolls and the two reset orbs to a
 * sub-menu, and consumes any other item through a delete-and-apply controller. Drop asks for an
 * amount and then a confirmation. For equipables it offers Equip/Unequip, Upgrade for non-skin
 * equipment, and Drop. The singleton keeps the latest equip and upgrade buttons and the open orb
 * sub-menu in fields, so each new build replaces the earlier references, and refreshButtons
 * depends on equipCreateBottomButtons having run first.
 */
package com.daltevik.doggo.screens.play.ui.item.menutype

import com.daltevik.bsc.controller.item.DeleteEquipableController
import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.bsc.controller.item.EquipController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.definitions.item.isScroll
import com.daltevik.doggo.common.api.game.definitions.item.isSkin
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.play.ui.item.equip.UpgradeSelectedEquipmentListMenuScreen
import com.daltevik.doggo.screens.play.ui.item.equip.itemEquipDisabled
import com.daltevik.doggo.screens.play.ui.item.use.ItemMenuUseResetOrbListMenuScreen
import com.daltevik.doggo.screens.play.ui.item.use.ItemMenuUseScrollListMenuScreen
import com.daltevik.doggo.screens.play.ui.item.use.applyItemEffect
import com.daltevik.doggo.screens.play.ui.item.use.itemUseDisabled
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

data object BagItemMenuType : ItemMenuType("Bag") {

    /**
     * Holds the most recent scroll or reset-orb sub-menu so the close callback can hide it;
     * opening another sub-menu overwrites it.
     */
    private var orbUseMenu: StageScreenUI? = null
    /**
     * Assigned only in equipCreateBottomButtons; refreshButtons reads it from the equip callback,
     * which can only fire after that assignment.
     */
    private lateinit var equipButton: DoggoTextButton
    /**
     * Null when the selected equipable is a skin or not equipment, in which case refreshButtons
     * leaves it alone.
     */
    private var upgradeButton: DoggoTextButton? = null

    private fun showScrollUseMenu(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        item: Item
    ) {
        // Back handling on the list is paused while the sub-menu is open and restored in its close
        // callback, so a back press reaches the sub-menu instead of the list underneath.
        bottomMenu.listMenu().stopHandlingBack()
        val screen = ItemMenuUseScrollListMenuScreen(bottomMenu.stageScreen, item.type) {
            bottomMenu.listMenu().startHandlingBack()
            bottomMenu.listMenu().refresh()
            // Hides through the field rather than the local, so it hides whichever sub-menu is
            // stored when the callback runs.
            orbUseMenu?.hide()
        }.also {
            it.show()
        }
        orbUseMenu = screen
    }

    /**
     * Same pause-and-restore of back handling as showScrollUseMenu, used for the two reset-orb
     * item types.
     */
    private fun showResetOrbMenu(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        item: Item
    ) {
        bottomMenu.listMenu().stopHandlingBack()
        val screen = ItemMenuUseResetOrbListMenuScreen(bottomMenu.stageScreen, item.type) {
            bottomMenu.listMenu().startHandlingBack()
            bottomMenu.listMenu().refresh()
            orbUseMenu?.hide()
        }.also {
            it.show()
        }
        orbUseMenu = screen
    }

    override fun itemCreateBottomButtons(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        includeUse: Boolean
    ) =
        run {
            // The selection is read once when the buttons are built, so every click acts on this
            // item even if the list selection changes later.
            val itemDoggoListItem = bottomMenu.selected()
            val item = itemDoggoListItem.item
            val useButton = DoggoTextButton(text = "Use", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.pack()
                // pack() sizes the button to its text at font scale 2, then the width is widened
                // by 20%; for example, a 100-wide button becomes 120.
                it.width *= 1.2f
                it.isDisabled = itemUseDisabled(item.type)
                it.addClickListener(bottomMenu.stageScreen) {
                    // Scrolls and reset orbs need a target chosen in a sub-menu, so they return
                    // early; every other usable item is consumed immediately below.
                    if (item.type.isScroll()) {
                        showScrollUseMenu(bottomMenu, item)
                        return@addClickListener
                    } else if (item.type == ItemType.RESET_ALL_UPGRADES || item.type == ItemType.RESET_ONE_UPGRADE) {
                        showResetOrbMenu(bottomMenu, item)
                        return@addClickListener
                    }

                    DeleteUseMiscItemController(
                        bottomMenu.stageScreen
                    ) {
                        // On success the list refreshes without keeping the bottom menu, and only
                        // then is the item's effect applied.
                        bottomMenu.listMenu().doRefresh(keepBottomMenu = false)
                        applyItemEffect(item.type)
                    }.delete(item.type)
                }
            }
            val deleteButton = DoggoTextButton(text = "Drop", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.pack()
                it.width *= 1.2f

                // The amount picker runs from 1 to the stack size; a null result means the picker
                // was cancelled and nothing is deleted.
                it.addClickListener(bottomMenu.stageScreen) {
                    (bottomMenu.stageScreen as GameScreen).showAmountSelectionUi(
                        callingStageScreen = bottomMenu.listMenu(),
                        startAmount = 1,
                        maxAmount = item.amount.toLong(),
                    ) {
                        if (it != null) {
                            bottomMenu.stageScreen.showDialogUi(
                                "Are you sure you want to permanently delete $it x ${item.type.display}?",
                                yesno = true,
                            ) {
                                // The chosen Long amount is converted back to Int for the
                                // controller, and the list is refreshed once the delete completes.
                                DeleteUseMiscItemController(bottomMenu.stageScreen) {
                                    bottomMenu.listMenu().refresh()
                                }.delete(item.type, it.toInt())
                            }
                        }
                    }


                }
            }

            // The Use button is left out when includeUse is false; Drop is always present.
            listOfNotNull(useButton.takeIf { includeUse }, deleteButton)
        }

    override fun itemDescription(item: Item) =
        run {
            // Falls back to an empty description when the type has no entry.
            assets.itemDescriptions[item.type] ?: ""
        }

    /**
     * Re-reads the equipped state after an equip or unequip so the label matches it; Upgrade is
     * disabled once upgradesLeft reaches zero or below.
     */
    private fun refreshButtons(equip: Equipable) {
        equipButton.setText(
            if (GlobalState.doggo.equippedIds.contains(equip.id())) UNEQUIP_TEXT else EQUIP_TEXT)
        upgradeButton?.isDisabled = equip.upgradesLeft() <= 0
    }


    override fun equipCreateBottomButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>) =
        run {
            val item = bottomMenu.selected().item

            equipButton =
                DoggoTextButton(
                    text = if (GlobalState.doggo.equippedIds.contains(item.id()))
                        UNEQUIP_TEXT
                    else
                        EQUIP_TEXT,
                    skin = assets.skin
                ).also {
                    it.label.setFontScale(2f)
                    it.pack()
                    it.width *= 1.2f
                    it.isDisabled = itemEquipDisabled(item.type())
                    it.addClickListener(bottomMenu.stageScreen) {
                        // The success callback refreshes the list first and then these buttons;
                        // whether to equip or unequip is decided from equippedIds at click time,
                        // not at build time.
                        val equip =
                            EquipController(bottomMenu.stageScreen) {
                                bottomMenu.listMenu().refresh()
                                refreshButtons(item)
                            }
                        if (GlobalState.doggo.equippedIds.contains(item.id()))
                            equip.unequip(item)
                        else
                            equip.equip(item)
                    }
                }


            // Only equipment that is not a skin gets an Upgrade button; for everything else the
            // field is set to null.
            upgradeButton =
                if (item.type().isEquipment && !item.type().isSkin) {
                    DoggoTextButton(text = "Upgrade", skin = assets.skin).also {
                        it.label.setFontScale(2f)
                        it.pack()
                        it.width *= 1.2f
                        it.isDisabled = item.upgradesLeft() <= 0
                        it.addClickListener(bottomMenu.stageScreen) {
                            // The cast to Equipment relies on the isEquipment check above.
                            UpgradeSelectedEquipmentListMenuScreen(
                                item as Equipment,
                                bottomMenu.stageScreen
                            ) {
                                bottomMenu.listMenu().refresh()
                            }.show()
                        }
                    }
                } else null

            val deleteButton = DoggoTextButton(text = "Drop", skin = assets.skin).also {
                it.label.setFontScale(2f)
                it.pack()
                it.width *= 1.2f
                it.addClickListener(bottomMenu.stageScreen) {
                    bottomMenu.stageScreen.showDialogUi(
                        "Are you sure you want to permanently delete ${item.type().display}?",
                        yesno = true,
                    ) {
                        // After deletion the list refreshes and the bottom menu closes, since its
                        // selected equipable has been removed.
                        DeleteEquipableController(bottomMenu.stageScreen) {
                            bottomMenu.listMenu().refresh()
                            bottomMenu.hide()
                        }.deleteEquip(item.id(), item.type().category)
                    }
                }
            }


            // listOfNotNull drops the upgrade button when it is null.
            listOfNotNull(equipButton, upgradeButton, deleteButton)

        }

    /**
     * The bag view adds no prefix to equipment descriptions.
     */
    override fun equipDescriptionPrefix(equip: Equipable) = ""

    private const val EQUIP_TEXT = "Equip"
    private const val UNEQUIP_TEXT = "Unequip"

}
