/*
 * Names the quest encounter kinds, sixteen constants in all. Declaration order fixes each
 * constant's ordinal.
 */
package com.daltevik.doggo.common.api.game.definitions.quest

enum class Encounter {
    INJURED_SLIME,
    WARRIOR_DOGGO,
    WIZARD_DOGGO,
    BERSERKER_WOLF,
    ELDERS_WISDOM,
    NATURES_HEALING,
    PERFORMANCE_POODLE,
    APOTHECARYS_SECRET,
    SPIN_THE_WHEEL,
    DIG,
    FLOWER_PICK,
    LOST_GOBLIN,
    NAKED_SKELETON,
    FISHING,
    CERBERUS_PAW_TRADER,
    SAPLING
}
