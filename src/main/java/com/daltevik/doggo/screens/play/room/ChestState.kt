/*
 * The two states a Chest can be in: open or closed.
 */
package com.daltevik.doggo.screens.play.room

enum class ChestState {
    OPEN,
    CLOSED
}
