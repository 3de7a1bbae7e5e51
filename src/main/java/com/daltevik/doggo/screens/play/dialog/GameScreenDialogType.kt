package com.daltevik.doggo.screens.play.dialog

// Just quicker way to pipe certain type of dialog to display
enum class GameScreenDialogType {
    /**
     * Keys into GameScreenDialogManager. ENCOUNTER and ENCOUNTER2 are filled at runtime.
     */
    BERNARD,
    MAYA,
    REIKA,
    QUEST,
    ENTRANCE,
    ENCOUNTER,
    ENCOUNTER2,
    SAPLING_PLANT,
    SAPLING_HARVEST,
}
