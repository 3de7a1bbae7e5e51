/*
 * Holds two shared Color constants, each parsed once from a hex string.
 */
package com.daltevik.doggo.views

import com.badlogic.gdx.graphics.Color

val DARK_GREEN: Color = Color.valueOf("01AA20")
val DARKER_GRAY: Color = Color.valueOf("242428")
