/*
 * Bundles the dig, flower, fishing and sapling texture groups into a single value.
 */
package com.daltevik.doggo.definition.encounter

data class EncounterTextures(
    val dig: DigTextures,
    val flower: FlowerTextures,
    val fishing: FishingTextures,
    val sapling: SaplingTextures,
)
