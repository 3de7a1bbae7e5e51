/*
 * Reports one fight's outcome against a named opponent, with optional rewards.
 */
package com.daltevik.doggo.common.api.game.models.pvp

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Omitted reward amounts default to zero, and the orb type to null.
 */
data class PostFightResultRequest(
    val doggoName: String,
    val opponentUserDoggoName: String,
    val win: Boolean,
    val winExp: Long = 0,
    val winGold: Long = 0,
    val winCoin: Long = 0,
    val winOrbType: ItemType? = null,
)
