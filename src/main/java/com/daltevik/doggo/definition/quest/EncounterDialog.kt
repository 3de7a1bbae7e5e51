/*
 * Groups an encounter's title, its Encounter value and three ordered lists of dialog lines.
 */
package com.daltevik.doggo.definition.quest

import com.daltevik.doggo.common.api.game.definitions.quest.Encounter

data class EncounterDialog(
    val title: String,
    val encounterEnum: Encounter,
    val intro: List<String>,
    val accepted: List<String>,
    val post: List<String>
)
