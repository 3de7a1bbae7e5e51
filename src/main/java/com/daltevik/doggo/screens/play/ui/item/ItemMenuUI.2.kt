package com.daltevik.doggo.screens.play.ui.item

import com.badlogic.gdx.graphics.Color

/**
 * Tint for list entries that are not selected; selected ones use selectedColor.
 */
val unselectedColor = Color.LIGHT_GRAY!!
val selectedColor = Color.GREEN!!


/**
 * Fixed size and position shared by every item table layout.
 */
const val itemTableWidth = 209f
const val itemTableHeight = 239.4f
const val itemTableXPosition = 5.5f
const val itemTableYPosition: Float = 94.6f
