/*
 * Names the ways onto a floor, and toId maps each one to a fixed integer.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

enum class FloorAccessType {
    START, BOTTOM_LEFT, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT;

    /**
     * The when covers all five constants without an else branch, so a new constant will not
     * compile until it gets an id.
     */
    fun toId(): Int {
        return when (this) {
            START -> 3
            TOP_LEFT -> 2
            TOP_RIGHT -> 8
            BOTTOM_RIGHT -> 6
            BOTTOM_LEFT -> 0
        }
    }
}
