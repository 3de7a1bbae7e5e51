/*
 * Contract for an encounter UI that reacts to the player accepting or declining.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter

import com.daltevik.doggo.screens.play.GameScreenState

interface EncounterDialogController {
    val state: GameScreenState

    fun accepted()

    fun declined()
}
