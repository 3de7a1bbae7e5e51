/*
 * Fight step delays; each faster speed halves the previous delay.
 */
package com.daltevik.doggo.screens.arena.fight

enum class ArenaFightSpeed(val delay: Float, val display: String) {
    STANDARD(.75f, "1x"),
    FAST(STANDARD.delay / 2f, "2x"),
    FASTER(FAST.delay / 2f, "4x"),
}
