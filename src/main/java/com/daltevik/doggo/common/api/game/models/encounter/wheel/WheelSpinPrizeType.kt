/*
 * Lists every wheel prize kind and tags each with a rarity tier; a spin response reports which
 * kind was won.
 */
package com.daltevik.doggo.common.api.game.models.encounter.wheel

/**
 * types of wheel spin prize
 */
enum class WheelSpinPrizeType (
    val rarity: WheelSpinRarityType
) {
    TREAT(WheelSpinRarityType.COMMON),
    GOLD(WheelSpinRarityType.COMMON),
    BUFF(WheelSpinRarityType.COMMON),
    POTION(WheelSpinRarityType.COMMON),
    REVIVE(WheelSpinRarityType.COMMON),
    TROPHY(WheelSpinRarityType.RARE),
    COIN(WheelSpinRarityType.RARE),
    ARMOR(WheelSpinRarityType.RARE),
    WEAPON(WheelSpinRarityType.RARE),
    HELMET(WheelSpinRarityType.RARE),
    /**
     * Only these two kinds carry LEGENDARY rarity.
     */
    PET(WheelSpinRarityType.LEGENDARY),
    EFFECT(WheelSpinRarityType.LEGENDARY)
}
