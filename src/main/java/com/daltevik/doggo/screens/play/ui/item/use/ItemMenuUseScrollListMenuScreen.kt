/*
 * Builds the screen for applying an upgrade scroll. The scroll's category picks the title and
 * which of the doggo's equipment is listed, and choosing an entry opens a bottom menu with a
 * single Upgrade button. Clicking that button starts loading on stageScreen and hands the item id
 * and the scroll to UseScrollController, whose callback runs parentRefresh. The same parentRefresh
 * is also passed on to ListMenuScreen.
 */
package com.daltevik.doggo.screens.play.ui.item.use

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.orb.UseScrollController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.scrollToCategoryType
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

class ItemMenuUseScrollListMenuScreen(
    stageScreen: StageScreen,
    scroll: ItemType,
    parentRefresh: () -> Unit
) : ListMenuScreen<EquipableDoggoListItem>(
    stageScreen,
    when (scrollToCategoryType(scroll)) {
        /**
         * The title is chosen while the superclass arguments are evaluated, so a scroll of any
         * other category throws before the screen exists.
         */
        ItemCategory.WEAPON -> "Upgrade a Weapon"
        ItemCategory.ARMOR -> "Upgrade an Armor"
        ItemCategory.HELMET -> "Upgrade a Helmet"
        /**
         * The RING category is shown to the player as a collar.
         */
        ItemCategory.RING -> "Upgrade a Collar"
        else -> throw Exception("unknown orb category")
    },
    object : ListMenuDefinition<EquipableDoggoListItem>() {

        override fun emptyLabel(): String {
            return "No equipment to upgrade."
        }

        override fun getListItems(): List<EquipableDoggoListItem> {
            // Weapons and armors are joined, and only entries whose category equals the scroll's
            // category are kept. The rest are ordered by type ordinal, and sortedBy keeps items of
            // the same type in their stored order.
            return (GlobalState.doggo.weapons + GlobalState.doggo.armors)
                .filter { it.type.category == scrollToCategoryType(scroll) }
                .sortedBy { it.type.ordinal }
                .map { it.toDoggoListItem() }
        }

        override fun listToString(listItem: EquipableDoggoListItem): String {
            return listItem.toString()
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
                selected
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<EquipableDoggoListItem>): List<DoggoTextButton> {
                    val item = selected.item
                    return listOf(
                        DoggoTextButton(
                            "Upgrade",
                            assets.skin
                        ).apply {
                            this.label.setFontScale(2f)
                            this.width *= 2
                            // The button is disabled for any item with zero or fewer upgrades
                            // left.
                            this.isDisabled = item.upgradesLeft() <= 0
                            this.addClickListener(stageScreen) {
                                // Loading starts before the controller is created, and the lambda
                                // given to the controller only calls parentRefresh.
                                stageScreen.beginLoading()
                                UseScrollController(stageScreen) {
                                    parentRefresh()
                                }.useScroll(item.id(), scroll)
                            }
                        }
                    )
                }
            }
        }

        override fun initialSelectedIndex(items: Array<EquipableDoggoListItem>): Int {
            // Returns -1 for every input, so the starting selection never depends on what the list
            // holds.
            return -1
        }
    },
    parentRefresh
)
