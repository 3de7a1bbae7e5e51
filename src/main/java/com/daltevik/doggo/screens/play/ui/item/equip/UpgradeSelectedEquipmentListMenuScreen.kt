/*
 * Shows a screen listing the doggo's use items whose scroll category matches the chosen
 * equipment's category, so one can be applied to it. Tapping Use starts loading and asks
 * UseScrollController to apply the scroll; its callback receives a success flag. Each success adds
 * to a counter kept in the companion object, which is shared by every instance and reset in init.
 * The list is then refreshed, or, once no upgrades remain, the parent is refreshed and the screen
 * hidden.
 */
package com.daltevik.doggo.screens.play.ui.item.equip

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.orb.UseScrollController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.scrollToCategoryType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.item.menutype.BagItemMenuType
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

class UpgradeSelectedEquipmentListMenuScreen(
    equipment: Equipment,
    stageScreen: StageScreen,
    parentRefresh: () -> Unit
): ListMenuScreen<ItemDoggoListItem>(
    stageScreen,
    "Upgrade\n$equipment",
    object : ListMenuDefinition<ItemDoggoListItem>() {
        override fun getListItems() =
            GlobalState.doggo.useItems
            .filter { scrollToCategoryType(it.type) == equipment.type.category }
            .sortedBy { it.type.ordinal }
            .map { it.toDoggoListItem() }

        override fun listToString(listItem: ItemDoggoListItem) = listItem.toString()

        override fun emptyLabel() = "No orbs available\nto use on this equipment."

        override fun initialSelectedIndex(items: Array<ItemDoggoListItem>) = -1

        override fun bottomMenuDefinitionCreator(selected: ItemDoggoListItem, listMenu: ListMenu<ItemDoggoListItem>) =
            object : ListBottomMenuDefinition<ItemDoggoListItem>(BagItemMenuType.itemDescription(selected.item), listMenu=listMenu, icon = selected.icon, selected = selected) {
                override fun createButtons(bottomMenu: ListBottomMenu<ItemDoggoListItem>): List<DoggoTextButton> {
                    val button = DoggoTextButton("Use", assets.skin).apply {
                        label.setFontScale(2f)
                        pack()
                        setWidth(width * 1.2f)
                        // The button's state is set once from upgradesLeft when the buttons are
                        // built; later successes on this screen are tracked through
                        // numUpgradesDone.
                        isDisabled = equipment.upgradesLeft <= 0
                    }
                    button.addClickListener(stageScreen) {
                        stageScreen.beginLoading()
                        UseScrollController(stageScreen) {
                            if (it) {
                                numUpgradesDone += 1
                                // Example: with upgradesLeft 2 and one earlier success, this
                                // second success gives 2 - 2 = 0, so the parent refreshes and the
                                // screen closes. With upgradesLeft 3 the list is only refreshed.
                                if (equipment.upgradesLeft - numUpgradesDone <= 0) {
                                    parentRefresh()
                                    listMenu.parent.hide()
                                }
                                else listMenu.refresh()
                            }
                            else {
                                // A false result leaves the counter unchanged and only refreshes
                                // the list.
                                listMenu.refresh()
                            }
                        }
                            .useScroll(equipment.id(), selected.item.type)
                    }
                    return listOf(button)
                }
            }
    },
    parentRefresh
) {
    companion object {
        /**
         * Counts successful scroll uses since the most recent screen was built.
         */
        private var numUpgradesDone = 0
    }

    //Do this only in the init of UpgradeSelectedEquipmentListMenuScreen
    init {
        // Resets the shared counter, so each newly built screen starts counting from zero.
        numUpgradesDone = 0
    }
}
