/*
 * Defines three size classes and maps each breed onto one of them; the HP and MP multipliers are
 * chosen from that size.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

enum class DoggoSizeType {
    HUGE, LARGE, SMALL;

    /**
     * Swaps the extremes HUGE and SMALL and maps LARGE to itself, so calling it twice returns the
     * original size.
     */
    fun invert(): DoggoSizeType {
        return when (this) {
            HUGE -> SMALL
            LARGE -> LARGE
            SMALL -> HUGE
        }
    }
}

/**
 * The when has no else branch, so adding a DoggoType stops compilation until that breed is given a
 * size here.
 */
fun DoggoType.sizeType(): DoggoSizeType {
    return when (this) {
        DoggoType.CHIHUAHUA -> DoggoSizeType.SMALL
        DoggoType.GERMAN_SHEPHERD -> DoggoSizeType.LARGE
        DoggoType.HUSKY -> DoggoSizeType.LARGE
        DoggoType.LABRADOR -> DoggoSizeType.LARGE
        DoggoType.MASTIFF -> DoggoSizeType.HUGE
        DoggoType.POMERANIAN -> DoggoSizeType.SMALL
        DoggoType.POODLE -> DoggoSizeType.SMALL
        DoggoType.SHIBA -> DoggoSizeType.SMALL
    }
}
