/*
 * Computes a doggo's base HP from its level and its breed's size class, by scaling a shared
 * power-curve stat that the MP calculation also uses.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

import kotlin.math.pow

private const val constant = 19
private const val exponent = 1.738

private fun main() {
    (1..200).forEach { level ->
        println("$level ${getBaseHp(level, DoggoType.HUSKY)}")
    }
}

fun getBaseStat(level: Int): Int {
    // The power is truncated before 19 is added, so level 1 gives 1 + 19 = 20 and level 10 gives
    // 54 + 19 = 73.
    return (level.toDouble().pow(exponent)).toInt() + constant
}

/**
 * A level 10 HUSKY (LARGE) gets 73 * 1.2 = 87.6, which is truncated to 87.
 */
fun getBaseHp(level: Int, doggoType: DoggoType) = (getBaseStat(level) * hpMultiplier(doggoType.sizeType())).toInt()

private fun hpMultiplier(sizeType: DoggoSizeType): Float {
    return when (sizeType) {
        DoggoSizeType.HUGE -> 2f
        DoggoSizeType.LARGE -> 1.2f
        DoggoSizeType.SMALL -> 0.75f
    }
}
