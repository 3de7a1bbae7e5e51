/*
 * Gives each DoggoType the name shown to players; the when has no else branch, so a new DoggoType
 * won't compile until it gets a label here.
 */
package com.daltevik.doggo.screens.menu.const_

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType

fun DoggoType.display(): String {
    return when (this) {
        DoggoType.CHIHUAHUA -> "Chihuahua"
        DoggoType.GERMAN_SHEPHERD -> "German Shepherd"
        DoggoType.HUSKY -> "Husky"
        DoggoType.LABRADOR -> "Labrador"
        DoggoType.MASTIFF -> "Mastiff"
        DoggoType.POMERANIAN -> "Pomeranian"
        DoggoType.POODLE -> "Poodle"
        DoggoType.SHIBA -> "Shiba"
    }
}
