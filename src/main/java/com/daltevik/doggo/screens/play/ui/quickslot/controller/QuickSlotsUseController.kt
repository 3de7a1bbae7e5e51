/*
 * Uses a quick-slot item. When GlobalState holds a stock entry for the type, it asks a delete
 * controller to remove it. It then applies the item's effect and runs the caller's refresh
 * callback.
 */
package com.daltevik.doggo.screens.play.ui.quickslot.controller

import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.item.use.applyItemEffect
import com.daltevik.doggo.views.StageScreen

class QuickSlotsUseController(
    private val gameState: GameScreenState,
    private val refresh: () -> Unit
) {
    fun useItem(type: ItemType) {
        val screen = gameState.screen
        val deleteController = DeleteUseMiscItemController(screen)
        GlobalState.getUseMiscItem(type)?.let { useMiscItem ->
            deleteController.delete(type, 1, useMiscItem.amount)
        }
        // The effect is applied even when no stock entry was found, because only the delete call
        // depends on that lookup.
        applyItemEffect(type)

        refresh()
    }
}
