/*
 * Holds mutable combat values, where magic and damage negation default to zero.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common

data class Stats(
    var hp: Int,
    var maxHp: Int,
    var mp: Int,
    var maxMp: Int,
    var attack: Int,
    var magic: Int = 0,
    var defense: Int,
    var damageNegation: Float = 0f,
)
