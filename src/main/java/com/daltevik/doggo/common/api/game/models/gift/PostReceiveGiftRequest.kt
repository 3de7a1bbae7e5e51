/*
 * Data class with the same two non-null fields as PostDeleteGiftRequest: a doggo name and an id.
 */
package com.daltevik.doggo.common.api.game.models.gift

data class PostReceiveGiftRequest(
    val doggoName: String,
    val id: String,
)
