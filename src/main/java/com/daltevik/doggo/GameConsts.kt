/*
 * Holds the game version string and build number as compile-time constants.
 */
package com.daltevik.doggo

object GameConsts {
    const val GAME_VERSION = "1.8.14"
    const val BUILD_NUMBER = 173
}
