/*
 * Tells MenuScreen which panel to open first when its stage is built.
 */
package com.daltevik.doggo.screens.menu.const_

enum class MenuScreenEntry {
    START, DOGGO_SELECT
}
