package com.daltevik.doggo.screens.tower.multiplayer.ui

/**
 * For which single or multiplayer option is selected.
 *
 */
enum class SingleMultiSelection {
    /**
     * SingleMultiSelectionUI itself emits only the two multiplayer values.
     */
    SINGLE_PLAYER,
    HOST_MULTIPLAYER,
    JOIN_MULTIPLAYER
}
