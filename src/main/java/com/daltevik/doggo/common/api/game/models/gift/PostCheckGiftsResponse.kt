/*
 * Data class wrapping a list of Gift values, which may be empty.
 */
package com.daltevik.doggo.common.api.game.models.gift

import com.daltevik.doggo.common.api.game.definitions.gift.Gift

data class PostCheckGiftsResponse(
    val gifts: List<Gift>,
)
