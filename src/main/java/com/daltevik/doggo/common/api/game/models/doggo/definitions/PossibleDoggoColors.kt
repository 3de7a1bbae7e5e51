/*
 * Returns the colors allowed for each dog type through an indexing operator, written
 * PossibleDoggoColors[type]. Every default in DefaultDoggoColor appears in its type's list here,
 * for example MASTIFF defaults to FAWN, which is in its five-color list, so edits to either table
 * need to keep each default inside its list.
 */
package com.daltevik.doggo.common.api.game.models.doggo.definitions

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType

object PossibleDoggoColors {
    operator fun get(doggo: DoggoType) =
        when (doggo) {
            DoggoType.CHIHUAHUA -> listOf(DoggoColor.BLACK, DoggoColor.BROWN, DoggoColor.FAWN)
            DoggoType.GERMAN_SHEPHERD -> listOf(DoggoColor.BLACK, DoggoColor.BROWN, DoggoColor.WHITE)
            DoggoType.HUSKY -> listOf(DoggoColor.BLACK, DoggoColor.GRAY, DoggoColor.RED, DoggoColor.WHITE)
            DoggoType.LABRADOR -> listOf(DoggoColor.BLACK, DoggoColor.CHOCOLATE, DoggoColor.YELLOW)
            DoggoType.MASTIFF ->
                listOf(
                    DoggoColor.BLACK,
                    DoggoColor.BRINDLE,
                    DoggoColor.BROWN,
                    DoggoColor.FAWN,
                    DoggoColor.WHITE,
                )

            DoggoType.POMERANIAN -> listOf(DoggoColor.BLACK, DoggoColor.BROWN, DoggoColor.CREAM)
            DoggoType.POODLE -> listOf(DoggoColor.BLACK, DoggoColor.BROWN, DoggoColor.WHITE)
            DoggoType.SHIBA -> listOf(DoggoColor.BLACK, DoggoColor.BROWN, DoggoColor.WHITE)
        }
}
