/*
 * Picks random encounters for a tower without repeats. Each tower draws from its own list plus the
 * lists of every earlier tower, and picked encounters are remembered until resetEncounters clears
 * them.
 */
package com.daltevik.doggo.screens.play.npc.encounter

import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes

class EncounterPicker {
    private val pastEncounters: MutableList<Encounter> = mutableListOf()

    private fun possibleEncounters(tower: Tower): List<Encounter> {
        val possibleEncounters = listOf(
            stoneEncounters, steelEncounters, obsidianEncounters, ebonfireEncounters
        )
        // The tower chooses how many lists to take from the front, so STEEL draws from the stone
        // and steel lists, 13 encounters in all.
        return possibleEncounters.take(
            when (tower) {
                Tower.STONE -> 1
                Tower.STEEL -> 2
                Tower.OBSIDIAN -> 3
                Tower.EBONFIRE -> 4
            }
        ).flatten()
    }

    fun hasEncounter(tower: Tower): Boolean {
        return possibleEncounters(tower).any { !pastEncounters.contains(it) }
    }

    fun pickEncounter(tower: Tower): EncounterDialogAttributes? {
        val encounter = possibleEncounters(tower).filter { !pastEncounters.contains(it) }.randomOrNull()
        encounter?.let { pastEncounters.add(it) }
        // When every encounter has been used, encounter is null and that null is the key passed to
        // the map lookup.
        return EncounterDialogAttributes.encounterToAttributes[encounter]
    }

    fun resetEncounters() {
        pastEncounters.clear()
    }
}
