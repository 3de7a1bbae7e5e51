/*
 * Enumerates the eight breeds, whose size and tail traits come from the sizeType and tailType
 * extensions.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

enum class DoggoType {
    CHIHUAHUA,
    GERMAN_SHEPHERD,
    HUSKY,
    LABRADOR,
    MASTIFF,
    POMERANIAN,
    POODLE,
    SHIBA
}
