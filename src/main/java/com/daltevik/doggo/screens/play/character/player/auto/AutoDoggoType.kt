/*
 * Move types for auto-doggo: throttle is the delta that must accumulate between steps. Each PLUS
 * type copies its base throttle and also tracks enemies.
 */
package com.daltevik.doggo.screens.play.character.player.auto

enum class AutoDoggoType(val throttle: Float, val trackEnemy: Boolean = false) {
    BASIC(0.6f),
    BASIC_PLUS(BASIC.throttle, true),
    STANDARD(0.3f),
    STANDARD_PLUS(STANDARD.throttle, true),
    PREMIUM(0.15f),
    PREMIUM_PLUS(PREMIUM.throttle, true)
}
