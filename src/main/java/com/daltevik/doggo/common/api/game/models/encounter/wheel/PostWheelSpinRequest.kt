package com.daltevik.doggo.common.api.game.models.encounter.wheel

/**
 * wheel spin request object
 */
data class PostWheelSpinRequest(
    val doggoName: String,
    val type: WheelSpinType,
    val pastTypes: List<WheelSpinPrizeType>
)
