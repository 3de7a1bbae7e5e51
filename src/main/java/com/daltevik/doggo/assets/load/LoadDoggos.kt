/*
 * Loads one texture per dog breed and colour, giving a nested map indexed first by type and then
 * by colour. It covers every DoggoType, but for each type only the colours that
 * PossibleDoggoColors allows. File paths come from two exhaustive enum-to-lowercase-name mappings.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.PossibleDoggoColors

/**
 * For example, HUSKY with GRAY loads images/doggo/husky/gray.png, and a colour outside a type's
 * allowed set gets no inner entry.
 */
fun LoadAssets.loadDoggos(): Map<DoggoType, Map<DoggoColor, Texture>> =
    DoggoType.entries.associateWith { type ->
        PossibleDoggoColors.get(type).associateWith { color ->
            textureFromFile("images/doggo/${doggoFileName(type)}/${colorFileName(color)}.png")
        }
    }

/**
 * This is an exhaustive when without an else branch, so adding an enum value stops compilation
 * until it gets a name here.
 */
private fun doggoFileName(doggoType: DoggoType) = when (doggoType) {
    DoggoType.CHIHUAHUA -> "chihuahua"
    DoggoType.GERMAN_SHEPHERD -> "german_shepherd"
    DoggoType.HUSKY -> "husky"
    DoggoType.LABRADOR -> "labrador"
    DoggoType.MASTIFF -> "mastiff"
    DoggoType.POMERANIAN -> "pomeranian"
    DoggoType.POODLE -> "poodle"
    DoggoType.SHIBA -> "shiba"
}

private fun colorFileName(color: DoggoColor) = when (color) {
    DoggoColor.BLACK -> "black"
    DoggoColor.BRINDLE -> "brindle"
    DoggoColor.BROWN -> "brown"
    DoggoColor.CHOCOLATE -> "chocolate"
    DoggoColor.CREAM -> "cream"
    DoggoColor.FAWN -> "fawn"
    DoggoColor.GRAY -> "gray"
    DoggoColor.RED -> "red"
    DoggoColor.WHITE -> "white"
    DoggoColor.YELLOW -> "yellow"
}
