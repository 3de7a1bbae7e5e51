/*
 * Keeps one dialog per GameScreenDialogType and routes open and close requests to it. The shop,
 * quest, entrance and sapling dialogs are built once, at construction, from the shared
 * GameScreenState. The two encounter slots stay empty until an encounter is set, and each new
 * encounter replaces the dialog in its slot. Opening positions the dialog and then shows it,
 * unless a screen menu is up; closing simply hides it.
 */
package com.daltevik.doggo.screens.play.dialog

import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.room.SaplingHarvestDialog
import com.daltevik.doggo.screens.play.room.SaplingPlantDialog
import com.daltevik.doggo.screens.play.ui.EntranceDoorDialog
import com.daltevik.doggo.screens.play.ui.bernard.BernardDialog
import com.daltevik.doggo.screens.play.ui.maya.MayaDialog
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogUI
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.screens.play.ui.npc.quest.QuestDialogUI
import com.daltevik.doggo.screens.play.ui.reika.ReikaDialog
import com.daltevik.doggo.views.StageScreenUI

class GameScreenDialogManager(
    private val state: GameScreenState,
    bernardBuy: StageScreenUI,
    bernardSell: StageScreenUI,
    mayaTrade: StageScreenUI,
    blacksmith: StageScreenUI,
) {
    /**
     * ENCOUNTER and ENCOUNTER2 are not filled here. Until a setNewEncounterDialog call fills them,
     * opening or closing those types does nothing.
     */
    private val dialogs = mutableMapOf<GameScreenDialogType, DialogStageScreenUI>().also {
        it[GameScreenDialogType.ENTRANCE] =
            EntranceDoorDialog(state.screen, state.cameraController.camera)
        it[GameScreenDialogType.QUEST] = QuestDialogUI(state)

        it[GameScreenDialogType.BERNARD] =
            BernardDialog(
                state.screen,
                state.cameraController.camera,
                bernardBuy,
                bernardSell,
            )
        it[GameScreenDialogType.MAYA] =
            MayaDialog(state.screen,
                state.cameraController.camera,
            mayaTrade)
        it[GameScreenDialogType.REIKA] =
            ReikaDialog(state.screen,
                state.cameraController.camera,
                blacksmith)

        it[GameScreenDialogType.SAPLING_PLANT] =
            SaplingPlantDialog.create(state)
        it[GameScreenDialogType.SAPLING_HARVEST] =
            SaplingHarvestDialog.create(state)
    }

    fun setNewEncounterDialog(encounter: EncounterDialogAttributes, floorIndex: Int) {
        // Hides the previous encounter dialog before the map drops its reference, so it cannot
        // stay on screen.
        dialogs[GameScreenDialogType.ENCOUNTER]?.hide()
        dialogs[GameScreenDialogType.ENCOUNTER] = EncounterDialogUI(
            state = state,
            attributes = encounter,
            floorIndex = floorIndex,
        ) {
            // Reads state when the callback runs, so it hides the NPC in whichever room is current
            // at that moment.
            state.currentFloor.currentRoom().hideNpc()
        }
    }
    /**
     * Same as setNewEncounterDialog but for the ENCOUNTER2 slot. The two slots are replaced
     * independently.
     */
    fun setNewEncounterDialog2(encounter: EncounterDialogAttributes, floorIndex: Int) {
        dialogs[GameScreenDialogType.ENCOUNTER2]?.hide()
        dialogs[GameScreenDialogType.ENCOUNTER2] = EncounterDialogUI(
            state = state,
            attributes = encounter,
            floorIndex = floorIndex,
        ) {
            state.currentFloor.currentRoom().hideNpc()
        }
    }

    /**
     * A copy taken at call time, so encounter dialogs replaced later do not appear in a list
     * already returned.
     */
    fun allDialogs(): List<DialogStageScreenUI> {
        return dialogs.values.toList()
    }

    fun openDialog(type: GameScreenDialogType, position: Pair<Int, Int>) {
        // While a screen menu is showing, the request is dropped rather than queued.
        if (state.refreshManager.isShowingScreenMenu()) {
            return
        }
        // A type with no dialog is ignored. The position is set before show so the dialog appears
        // already placed.
        dialogs[type]?.run {
            setPosition(position)
            show()
        }
    }

    /**
     * Hides even while a screen menu is showing, unlike openDialog.
     */
    fun closeDialog(type: GameScreenDialogType) {
        dialogs[type]?.hide()
    }
}
