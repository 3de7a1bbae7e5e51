/*
 * Sets the default time a HealthBar stays visible after each update, in render delta units.
 */
@file:JvmName("HealthBarKt")

package com.daltevik.doggo.views.sprite

internal const val defaultMaxElapsedTime = 3f
