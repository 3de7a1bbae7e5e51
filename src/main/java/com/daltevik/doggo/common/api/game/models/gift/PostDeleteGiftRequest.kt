/*
 * Data class pairing a doggo name with a single string id; neither field is nullable.
 */
package com.daltevik.doggo.common.api.game.models.gift

data class PostDeleteGiftRequest(
    val doggoName: String,
    val id: String,
)
