/*
 * Prices for paid wheel spins, used in WheelSpinType's display labels.
 */
package com.daltevik.doggo.common.api.game.models.encounter.wheel

object WheelSpinConsts {
    const val COIN_COST = 50L
    const val GOLD_COST = 500L
}
