/*
 * Builds a one-button dialog that harvests berries from saplings whose progress is at least 3 and
 * then advances the harvest title progress. canHarvest is checked again at click time, not only
 * when the dialog is created.
 */
package com.daltevik.doggo.screens.play.room

import com.daltevik.bsc.controller.encounter.SaplingHarvestController
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

object SaplingHarvestDialog {

    /**
     * setOf can merge equal values, but any() only needs one match, so the result is unaffected.
     */
    fun canHarvest() = GlobalState.doggo.saplingProgress
            .run { setOf(sapling1, sapling2, sapling3, sapling4) }
            .any { it != null && it >= 3 }

    fun create(state: GameScreenState): NpcDialog {
        // Declared before the button so the click listener can hide the dialog created later; the
        // captured variable is read when the click happens.
        var dialog: NpcDialog? = null

        val button = DoggoTextButton(
                text = "Harvest",
                skin = assets.skin
        ).apply {
            width *= 2
            addClickListener(state.screen) {
                doHarvest(state.screen)
                // The dialog hides after every click, including when the harvest is refused.
                dialog?.hide()
            }
        }

        dialog = NpcDialog(
                stageScreen = state.screen,
                camera = state.cameraController.camera,
                message = "Harvest berries from Golem?",
                buttons = listOf(button)
        )

        return dialog
    }

    private fun doHarvest(stageScreen: StageScreen) {
        // The check runs at click time and shows a message instead of harvesting when no sapling
        // qualifies.
        if (!canHarvest()) {
            stageScreen.showDialogUi("Could not harvest.")
            return
        }
        // listOf keeps duplicates, so two saplings both at 3 count as 2 (a set would give 1); the
        // count is taken before harvest() runs.
        val count = GlobalState.doggo.saplingProgress
                .run { listOf(sapling1, sapling2, sapling3, sapling4) }
                .count { it != null && it >= 3 }

        SaplingHarvestController(stageScreen).harvest()
        TitleProgressController(stageScreen).progressTitle(TitleAction.HARVEST, count)
    }

}
