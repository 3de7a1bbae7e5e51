package com.daltevik.doggo.common.api.game.models.encounter.wheel

/**
 * types of wheel spin cost
 */
enum class WheelSpinType (
    val display: String
) {
    FREE("Free!"),
    /**
     * Labels come from WheelSpinConsts: GOLD shows "500 Gold" and COIN shows "50 Coin".
     */
    GOLD("${WheelSpinConsts.GOLD_COST} Gold"),
    COIN("${WheelSpinConsts.COIN_COST} Coin")
}
