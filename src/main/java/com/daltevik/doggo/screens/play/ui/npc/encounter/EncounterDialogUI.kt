/*
 * Shows an NPC encounter as three dialog chains: an intro ending in the attributes' choice
 * buttons, a reply after acceptance, and a post-encounter chain. The chains are built only when
 * setPosition supplies the NPC tile. Until then every chain field holds the empty placeholder
 * dialog. Accepting or declining switches the UI into its post state, so later onShow calls open
 * the post chain instead of the intro.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.adjacentLocations
import com.daltevik.doggo.screens.play.dialog.DialogStageScreenUI
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.screens.play.ui.npc.DialogCreator
import com.daltevik.doggo.screens.play.ui.npc.NullDialog
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

class EncounterDialogUI(
    override val state: GameScreenState,
    private val attributes: EncounterDialogAttributes,
    private val floorIndex: Int,
    private val hideNpc: () -> Unit,
) : DialogStageScreenUI(state.screen), EncounterDialogController {

    /**
     * Set by either choice and never reset in this class; selects which chain onShow opens.
     */
    private var isPost = false
    private val nullDialog = NullDialog(state)
    /**
     * Holds every dialog of every chain, so hiding them all also closes a chain that is partly
     * read.
     */
    private val allDialogs = linkedSetOf<NpcDialog>()
    private var introDialog: NpcDialog = nullDialog
    private var acceptedDialog: NpcDialog = nullDialog
    private var postDialog: NpcDialog = nullDialog
    private var npcLocation: Pair<Int, Int> = 0 to 0

    private fun initDialogs() {
        introDialog = createDialogChain(attributes.dialog.intro, attributes.createButtons(this))
        acceptedDialog = createDialogChain(attributes.dialog.accepted)
        postDialog = createDialogChain(attributes.dialog.post)
    }

    private fun createDialogChain(
        dialog: List<String>,
        endButtons: List<DoggoTextButton> = emptyList(),
        endOtherUi: List<Actor> = emptyList(),
    ): NpcDialog {
        val dialogs = DialogCreator.createDialogChain(state, npcLocation, dialog, endButtons, endOtherUi)
        allDialogs.addAll(dialogs)
        // Only the head is kept; later lines are reached through its Next buttons.
        return dialogs.first()
    }

    override fun accepted() {
        isPost = true
        allDialogs.forEach(NpcDialog::hide)
        // The accepted chain appears only if the player is still next to the NPC.
        if (isPlayerAdjacent()) acceptedDialog.show()
    }

    private fun isPlayerAdjacent() : Boolean {
        // An NPC on a floor other than the current one never counts as adjacent.
        if (floorIndex != state.floorIndex) return false
        return adjacentLocations(npcLocation, true, 2).contains(state.player.location())
    }

    override fun declined() {
        isPost = true
        allDialogs.forEach(NpcDialog::hide)
        // Declining also removes the NPC through the owner's callback.
        hideNpc()
    }

    override fun setPosition(location: Pair<Int, Int>) {
        npcLocation = location
        // The chains are rebuilt here because their Next buttons read npcLocation when they are
        // created.
        initDialogs()
    }

    override fun onShow() {
        if (isPost) postDialog.show() else introDialog.show()
    }

    override fun onHide() {
        allDialogs.forEach(NpcDialog::hide)
    }

    override fun timePassed(delta: Float) {}
}
