/*
 * Carries the single Int rank value returned after a fight result is posted.
 */
package com.daltevik.doggo.common.api.game.models.pvp

data class PostFightResultResponse(
    val newRank: Int,
)
