/*
 * Maps each dog type to one fixed color through an indexing operator, so callers write
 * DefaultDoggoColor[type].
 */
package com.daltevik.doggo.common.api.game.models.doggo.definitions

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType

object DefaultDoggoColor {
    operator fun get(doggoType: DoggoType) =
        when (doggoType) {
            DoggoType.CHIHUAHUA -> DoggoColor.BROWN
            DoggoType.GERMAN_SHEPHERD -> DoggoColor.BROWN
            DoggoType.HUSKY -> DoggoColor.BLACK
            DoggoType.LABRADOR -> DoggoColor.BLACK
            DoggoType.MASTIFF -> DoggoColor.FAWN
            DoggoType.POMERANIAN -> DoggoColor.BROWN
            DoggoType.POODLE -> DoggoColor.WHITE
            DoggoType.SHIBA -> DoggoColor.BROWN
        }
}
