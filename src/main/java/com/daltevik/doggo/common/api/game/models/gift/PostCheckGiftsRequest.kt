/*
 * Data class whose only field is a non-null doggo name string.
 */
package com.daltevik.doggo.common.api.game.models.gift

data class PostCheckGiftsRequest(
    val doggoName: String,
)
