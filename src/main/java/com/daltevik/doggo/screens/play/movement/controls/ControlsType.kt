/*
 * Lists the selectable control layouts, and toString gives each one's display label.
 */
package com.daltevik.doggo.screens.play.movement.controls

enum class ControlsType(private val display: String) {
    RIGHT_DPAD("Right DPad"),
    LEFT_DPAD("Left DPad"),
    SWIPE_JOYSTICK("Swipe Joystick");

    override fun toString() = display
}
