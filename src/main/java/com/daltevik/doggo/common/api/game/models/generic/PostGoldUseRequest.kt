package com.daltevik.doggo.common.api.game.models.generic

/**
 * Use of gold
 */
data class PostGoldUseRequest(
    val doggoName: String,
    val goldUse: Long,
)
