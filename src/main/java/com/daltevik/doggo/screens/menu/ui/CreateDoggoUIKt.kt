/*
 * Holds shared values for the creation menu: the scale for the large previews, the full stat bar
 * width, and the breed order for the gallery.
 */
@file:JvmName("CreateDoggoUIKt")

package com.daltevik.doggo.screens.menu.ui

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType

internal const val mainDoggoScale = 4f
internal const val statBarWidth = 165f

internal val doggoOrder = listOf(
    DoggoType.CHIHUAHUA,
    DoggoType.POMERANIAN,
    DoggoType.POODLE,
    DoggoType.SHIBA,
    DoggoType.HUSKY,
    DoggoType.LABRADOR,
    DoggoType.GERMAN_SHEPHERD,
    DoggoType.MASTIFF
)
