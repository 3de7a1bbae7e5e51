/*
 * Data class like PostReceiveGiftRequest, but it carries a list of ids instead of one id.
 */
package com.daltevik.doggo.common.api.game.models.gift

data class PostReceiveGiftRequestv2(
    val doggoName: String,
    val ids: List<String>
)
