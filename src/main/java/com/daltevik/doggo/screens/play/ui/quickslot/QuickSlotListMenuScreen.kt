/*
 * Builds the screen that fills one quick slot. Depending on isItemType, it lists either the
 * doggo's potions, fish and berries, or the manual-trigger skills the doggo has the level for.
 * Choosing an entry opens a bottom menu with that entry's description and a Select button. Select
 * passes the item type or the skill, plus the slot index, to QuickSlotController, and the
 * controller's callback hides the list menu's parent.
 */
package com.daltevik.doggo.screens.play.ui.quickslot

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.QuickSlotController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.isBerry
import com.daltevik.doggo.common.api.game.definitions.item.isFish
import com.daltevik.doggo.common.api.game.definitions.item.isPotion
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.ItemSkillDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class QuickSlotListMenuScreen(stageScreen: StageScreen, quickSlotIndex: Int, isItemType: Boolean, parentRefresh: () -> Unit) : ListMenuScreen<ItemSkillDoggoListItem>(
  stageScreen,
  "Set Quick Slot",
  object: ListMenuDefinition<ItemSkillDoggoListItem>() {
    override fun emptyLabel() = "Nothing to set."

    /**
     * Each list item holds an item in its first position or a skill in its second, never both; the
     * description and Select code below rely on that.
     */
    override fun getListItems(): List<ItemSkillDoggoListItem> = if (isItemType) {
      GlobalState.doggo.useItems.filter {
        // Sorting by enum ordinal lists the items in the same order each time the list is built.
        it.type.isPotion || it.type.isFish || it.type.isBerry
      }.sortedBy { it.type.ordinal }.map { ItemSkillDoggoListItem(it.toDoggoListItem(), null) }
    } else {
      Skill.entries.filter { it.type == SkillType.MANUAL_TRIGGER }.filter {
        // A skill appears only once the doggo's level reaches its levelReq: a skill needing level
        // 5 is hidden at level 4.
        GlobalState.doggo.level >= it.levelReq()
      }.map { ItemSkillDoggoListItem(null, it.toDoggoListItem()) }
    }

    override fun listToString(listItem: ItemSkillDoggoListItem): String = listItem.toString()

    /**
     * The description comes from the item's type if there is an item, from the skill if there is
     * one, and is empty otherwise.
     */
    override fun bottomMenuDefinitionCreator(
      selected: ItemSkillDoggoListItem,
      listMenu: ListMenu<ItemSkillDoggoListItem>
    ): ListBottomMenuDefinition<ItemSkillDoggoListItem> = object: ListBottomMenuDefinition<ItemSkillDoggoListItem>(
      selected.item.first?.let { assets.itemDescriptions[it.type] } ?: if (selected.item.second != null) assets.skillDescriptions.game(selected.item.second!!) else "",
      icon = selected.icon,
      listMenu = listMenu,
      selected = selected
    ) {
      override fun createButtons(bottomMenu: ListBottomMenu<ItemSkillDoggoListItem>): List<DoggoTextButton> {
        val selectButton = DoggoTextButton("Select", assets.skin).also { selectButton ->
          selectButton.label.setFontScale(2f)
          selectButton.addClickListener {
            // The slot receives the item type or the skill, with the other one null.
            QuickSlotController(stageScreen) { listMenu.parent.hide() }.setQuickSlot(selected.item.first?.type, selected.item.second, quickSlotIndex)
          }
        }
        return listOf(selectButton)
      }
    }

    override fun initialSelectedIndex(items: Array<ItemSkillDoggoListItem>): Int = -1
  },
  parentRefresh
)
