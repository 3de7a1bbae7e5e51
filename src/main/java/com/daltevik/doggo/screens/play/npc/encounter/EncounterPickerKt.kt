/*
 * Lists the encounters each tower adds, from stone to ebonfire; EncounterPicker combines them so a
 * later tower also offers earlier towers' encounters.
 */
@file:JvmName("EncounterPickerKt")

package com.daltevik.doggo.screens.play.npc.encounter

import com.daltevik.doggo.common.api.game.definitions.quest.Encounter

internal val stoneEncounters = listOf(
    Encounter.INJURED_SLIME,
    Encounter.WARRIOR_DOGGO,
    Encounter.WIZARD_DOGGO,
    Encounter.BERSERKER_WOLF,
    Encounter.ELDERS_WISDOM,
    Encounter.NATURES_HEALING,
    Encounter.PERFORMANCE_POODLE,
    Encounter.APOTHECARYS_SECRET,
    Encounter.FLOWER_PICK,
    Encounter.FISHING,
    Encounter.SAPLING
)

/**
 * Steel adds two encounters to stone's eleven.
 */
internal val steelEncounters = listOf(
    Encounter.DIG,
    Encounter.LOST_GOBLIN,
)

internal val obsidianEncounters = listOf(
    Encounter.SPIN_THE_WHEEL,
    Encounter.NAKED_SKELETON,
)

internal val ebonfireEncounters = listOf(
    Encounter.CERBERUS_PAW_TRADER
)
