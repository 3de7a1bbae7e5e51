/*
 * Computes the experience needed at a given level as a power term plus a slowly growing
 * exponential term.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

import kotlin.math.floor
import kotlin.math.pow

private const val startExp = 7L
private const val exponent = 1.66
private const val baseExp = 1.11

fun levelingExp(currentLevel: Int): Long {
    // Level 1 gives floor(7 * 1 + 1.11) = 8; because 1.11^level grows exponentially, that term
    // outgrows the power term at high levels.
    return floor(startExp * currentLevel.toDouble().pow(exponent) + baseExp.pow(currentLevel.toDouble())).toLong()
}

private fun main() {
    (1 until 200).forEach { level ->
        println("level: $level exp: ${levelingExp(level)}")
    }
}
