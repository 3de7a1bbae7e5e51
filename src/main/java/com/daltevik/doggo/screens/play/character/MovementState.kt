/*
 * Lists the movement states a character's animation can be in.
 */
package com.daltevik.doggo.screens.play.character

enum class MovementState {
    MOVING,
    ATTACKING,
    ATTACKING2,
    STAIRS,
    DEAD
}
