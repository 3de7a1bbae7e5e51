/*
 * Classifies a character by whether it appears in one of two fixed character sets.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter

object EncounterCharacter {
    private const val SINGLE_NPC_CHARACTERS = "anmb"
    private const val SECONDARY_NPC_CHARACTERS = "Wcr"

    fun singleNpc(c: Char) = c in SINGLE_NPC_CHARACTERS

    fun secondaryNpc(c: Char) = c in SECONDARY_NPC_CHARACTERS
}
