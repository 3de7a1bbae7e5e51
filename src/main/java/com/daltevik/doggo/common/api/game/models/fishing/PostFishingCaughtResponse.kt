/*
 * Answers a caught-fish report with a single flag named gift.
 */
package com.daltevik.doggo.common.api.game.models.fishing

data class PostFishingCaughtResponse(
    val gift: Boolean,
)
