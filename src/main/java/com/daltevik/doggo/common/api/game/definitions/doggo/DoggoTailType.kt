/*
 * Classifies each breed's tail as curled or not; only POMERANIAN and SHIBA are curled.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

enum class DoggoTailType {
    CURL,
    NO_CURL,
}

/**
 * Covers every DoggoType with no else branch, so any new breed must be given a tail type here
 * before the code compiles.
 */
fun DoggoType.tailType(): DoggoTailType {
    return when (this) {
        DoggoType.CHIHUAHUA -> DoggoTailType.NO_CURL
        DoggoType.GERMAN_SHEPHERD -> DoggoTailType.NO_CURL
        DoggoType.HUSKY -> DoggoTailType.NO_CURL
        DoggoType.LABRADOR -> DoggoTailType.NO_CURL
        DoggoType.MASTIFF -> DoggoTailType.NO_CURL
        DoggoType.POMERANIAN -> DoggoTailType.CURL
        DoggoType.POODLE -> DoggoTailType.NO_CURL
        DoggoType.SHIBA -> DoggoTailType.CURL
    }
}
