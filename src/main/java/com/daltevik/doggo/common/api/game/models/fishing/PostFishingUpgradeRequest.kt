/*
 * Pairs a doggo's name with a FishingLevel of bait and rod.
 */
package com.daltevik.doggo.common.api.game.models.fishing

data class PostFishingUpgradeRequest(
    val doggoName: String,
    val fishingLevel: FishingLevel,
)
