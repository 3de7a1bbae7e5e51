/*
 * Derives base MP from the same level curve as HP, but weights size the other way, so SMALL breeds
 * get the most MP.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

private fun main() {
    (1..200).forEach { level ->
        println("$level ${getBaseMp(level, DoggoType.HUSKY)}")
    }
}

/**
 * At level 10 a MASTIFF (HUGE) gets 73 * 0.25 = 18.25, truncated to 18, while a CHIHUAHUA gets the
 * full 73.
 */
fun getBaseMp(level: Int, doggoType: DoggoType) = (getBaseStat(level) * mpMultiplier(doggoType.sizeType())).toInt()

private fun mpMultiplier(sizeType: DoggoSizeType): Float {
    return when (sizeType) {
        DoggoSizeType.HUGE -> 0.25f
        DoggoSizeType.LARGE -> 0.5f
        DoggoSizeType.SMALL -> 1f
    }
}
