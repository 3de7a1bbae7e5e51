/*
 * Shows one button per quick slot, labelled from GlobalState when the menu is built. Pressing a
 * filled slot clears it through the controller, whose callback hides this menu and runs refresh.
 * Pressing an empty slot does nothing.
 */
package com.daltevik.doggo.screens.play.ui.quickslot

import com.daltevik.bsc.controller.QuickSlotController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class QuickSlotRemoveMenu(state: GameScreenState, refresh: () -> Unit) : ButtonsMenu(
  "Unset\nQuick Slot",
  state.screen
) {
  private val controller = QuickSlotController(stageScreen) {
    hide()
    refresh()
  }

  init {
    state.refreshManager.addScreenMenu(this)
    val buttons = ArrayList<DoggoTextButton>()
    for (i in 0..<maxQuickSlots) {
      val quickSlot = GlobalState.doggo.quickSlots[i]
      // An item slot reads like "3. name x 2", with the count taken from the held use items or 0
      // if none are held; a skill slot shows the skill name, and an empty slot shows only its
      // number.
      val text = "${i + 1}. ${quickSlot?.itemType?.let {
        val item = GlobalState.doggo.useItems.find { item -> item.type == it }
        it.display + " x ${item?.amount ?: 0}"
      } ?: quickSlot?.skill?.display ?: ""}"
      val button = DoggoTextButton(text, assets.skin).apply {
        addClickListener {
          if (quickSlot?.itemType == null && quickSlot?.skill == null) return@addClickListener
          controller.setQuickSlot(null, null, i)
        }
      }
      buttons += button
    }
    setButtons(buttons, false, false)
  }
}
