/*
 * Read-only snapshot of rotation bounds, velocity and current angle.
 */
package com.daltevik.doggo.views.sprite.animation

data class RotationInfo(val start: Float, val end: Float?, val velocity: Float, val current: Float)
