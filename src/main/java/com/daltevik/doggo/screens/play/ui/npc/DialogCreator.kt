/*
 * Builds a linked sequence of NPC dialog boxes from a list of text lines, all placed at the NPC's
 * map location. The caller receives the dialogs in reading order. Every dialog except the last
 * gets a "Next" button that hides its own box and opens the following one. The last dialog gets
 * the caller's own buttons and extra UI instead.
 */
package com.daltevik.doggo.screens.play.ui.npc

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.adjacentLocations
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

object DialogCreator {
    fun createDialogChain(
        state: GameScreenState,
        npcLocation: Pair<Int, Int>,
        dialog: List<String>,
        endButtons: List<DoggoTextButton> = emptyList(),
        endOtherUi: List<Actor> = emptyList(),
    ): List<NpcDialog> {
        val dialogs = mutableListOf<NpcDialog>()
        // Built from the last line backwards, so each "Next" button can show the dialog created before it
        dialog.reversed().forEachIndexed { i, text ->
            val nextButtons = if (i == 0) endButtons else listOf(DoggoTextButton("Next", assets.skin).apply {
                // Doubles the button's default width.
                width *= 2f
                addClickListener(state.screen) {
                    // The list is read at click time, so dialogs[i] is this button's own dialog
                    // even though it is added after the button is built.
                    if (dialogs[i].isShowing) {
                        dialogs[i].hide()
                        // The next dialog opens only if the player is still beside the NPC;
                        // otherwise the chain simply ends.
                        if (isPlayerAdjacent(state, npcLocation)) dialogs[i - 1].show()
                    }
                }
            })
            val nextOtherUi = if (i == 0) endOtherUi else emptyList()
            dialogs.add(NpcDialog(state.screen, state.cameraController.camera, text, nextButtons, nextOtherUi).apply {
                setPosition(npcLocation)
            })
        }
        // Undoes the backward build, so index 0 is the first line.
        return dialogs.reversed()
    }

    /**
     * True when the player's tile is among those adjacentLocations returns for the NPC tile.
     */
    private fun isPlayerAdjacent(state: GameScreenState, npcLocation: Pair<Int, Int>) =
        adjacentLocations(npcLocation, true, 2).contains(state.player.location())
}
