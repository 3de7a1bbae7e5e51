/*
 * Holds the minimum delay, in seconds, between accepted player actions.
 */
@file:JvmName("GameScreenMovementControllerKt")

package com.daltevik.doggo.screens.play.movement

const val actionThrottle: Float = 0.15f
