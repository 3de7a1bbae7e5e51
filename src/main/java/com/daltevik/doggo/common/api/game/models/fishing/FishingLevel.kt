/*
 * Holds a bait level and a rod level as one pair.
 */
package com.daltevik.doggo.common.api.game.models.fishing

data class FishingLevel(
    val baitLevel: Int,
    val rodLevel: Int,
)
