/*
 * Returns the gifts for today and tomorrow; either one may be null.
 */
package com.daltevik.doggo.common.api.game.models.doggo

import com.daltevik.doggo.common.api.game.definitions.gift.Gift

data class PostLoginBonusResponse(
    val today: Gift?,
    val tomorrow: Gift?,
)
