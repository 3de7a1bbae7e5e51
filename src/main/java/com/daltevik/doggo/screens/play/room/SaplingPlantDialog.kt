/*
 * Offers a dialog that plants seeds into empty sapling slots of the doggo's sapling progress.
 * Clicking Plant checks canPlant again, fills empty slots with one seed each, writes the new
 * progress into GlobalState, then deletes the seeds used and sends a sapling update, in that
 * order.
 */
package com.daltevik.doggo.screens.play.room

import com.daltevik.bsc.controller.encounter.SaplingUpdateController
import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

object SaplingPlantDialog {
    fun create(state: GameScreenState): NpcDialog {
        // Null while the button is built; the also block assigns it so the click handler can hide
        // the dialog it belongs to.
        var dialog: NpcDialog? = null
        return NpcDialog(
            state.screen, state.cameraController.camera,
            "Plant seeds on Golem's back?", listOf(
                DoggoTextButton("Plant", assets.skin).apply {
                    width *= 2f
                    addClickListener(state.screen) {
                        doPlant(state.screen)
                        dialog?.hide()
                    }
                }
            )
        ).also { dialog = it }
    }

    /**
     * True only when at least one of the four slots is null and the seed item exists with a
     * positive amount; a missing item counts as zero seeds.
     */
    fun canPlant(): Boolean {
        return GlobalState.doggo.saplingProgress.run {
            listOf(sapling1, sapling2, sapling3, sapling4)
        }.count { it == null } > 0 && (GlobalState.getUseMiscItem(ItemType.SEED)?.amount ?: 0) > 0
    }

    private fun doPlant(stageScreen: StageScreen) {
        // Checked on every click, so a full slot set or an empty seed stack shows a message
        // instead of planting.
        if (!canPlant()) {
            stageScreen.showDialogUi("Cannot plant seeds.")
            return
        }
        val seedCount = GlobalState.getUseMiscItem(ItemType.SEED)?.amount ?: 0
        var seedsLeft = seedCount
        var sapling = GlobalState.doggo.saplingProgress
        // Slots fill in order 1 to 4, each new sapling starting at 0, until seeds run out: with
        // slots 1 and 3 empty and 5 seeds, both get 0 and seedsLeft ends at 3.
        if (sapling.sapling1 == null && seedsLeft > 0) {
            seedsLeft--
            sapling = sapling.copy(sapling1 = 0)
        }
        if (sapling.sapling2 == null && seedsLeft > 0) {
            seedsLeft--
            sapling = sapling.copy(sapling2 = 0)
        }
        if (sapling.sapling3 == null && seedsLeft > 0) {
            seedsLeft--
            sapling = sapling.copy(sapling3 = 0)
        }
        if (sapling.sapling4 == null && seedsLeft > 0) {
            seedsLeft--
            sapling = sapling.copy(sapling4 = 0)
        }
        GlobalState.doggo = GlobalState.doggo.copy(saplingProgress = sapling)
        // Deletes only the seeds consumed, seedCount minus seedsLeft, which is 2 in the example
        // above.
        DeleteUseMiscItemController(stageScreen).delete(ItemType.SEED, seedCount - seedsLeft)
        SaplingUpdateController(stageScreen).send()
    }
}
