/*
 * Subtracts damage from current HP, clamping the result at zero.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.global.GlobalState

fun GlobalState.takeDamage(damage: Int) {
    currentHp = if(currentHp <= damage) 0 else currentHp - damage
}
