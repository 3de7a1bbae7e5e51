package com.daltevik.doggo.common.api.game.models.encounter.wheel

import com.daltevik.doggo.common.api.game.definitions.gift.Gift

/**
 * wheel spin response object
 */
data class PostWheelSpinResponse(
    val prizeType: WheelSpinPrizeType,
    val prize: Gift,
    val applied: Boolean,
    val equipmentId: String?
)
