/*
 * Data class holding the sender's doggo name, the recipient's username and doggo name, and the
 * Gift being sent.
 */
package com.daltevik.doggo.common.api.game.models.gift

import com.daltevik.doggo.common.api.game.definitions.gift.Gift

data class PostSendGiftRequest(
    val fromDoggoName: String,
    val toUsername: String,
    val toDoggoName: String,
    val gift: Gift,
)
