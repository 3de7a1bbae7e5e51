/*
 * Asks whether the quick slot should hold an item or a skill. Either button hides this menu and
 * reports the choice to itemSelected: true for Item, false for Skill.
 */
package com.daltevik.doggo.screens.play.ui.quickslot

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class QuickSlotUseSkillButtonMenu(state: GameScreenState, itemSelected: (Boolean) -> Unit) : ButtonsMenu(
  "Quick Slot\nType:",
  state.screen
) {
  init {
    state.refreshManager.addScreenMenu(this)
    val itemButton = DoggoTextButton("Item", assets.font14Skin).apply { addClickListener {
      hide()
      itemSelected(true)
    } }
    val skillButton = DoggoTextButton("Skill", assets.font14Skin).apply { addClickListener {
      hide()
      itemSelected(false)
    } }
    setButtons(listOf(itemButton, skillButton))
  }
}
