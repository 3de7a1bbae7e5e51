package com.daltevik.doggo.common.api.game.models.encounter.wheel

/**
 * types of wheel spin rarity
 */
enum class WheelSpinRarityType {
    /**
     * Ordinals run COMMON 0, RARE 1, LEGENDARY 2, and comparisons follow this order.
     */
    COMMON,
    RARE,
    LEGENDARY
}
