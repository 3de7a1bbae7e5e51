/*
 * Sets up the arena stage: it registers the fight and main screen UIs, adds the background, shows
 * the main UI first and starts the arena music.
 */
package com.daltevik.doggo.screens.arena

import com.daltevik.doggo.MainGame
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.screens.arena.fight.ArenaFightScreenUI
import com.daltevik.doggo.views.StageScreen

class ArenaScreen(game: MainGame) : StageScreen(game) {

    private val fightScreen = ArenaFightScreenUI(this)
    private val mainScreen = ArenaMainScreenUI(this, fightScreen)

    init {
        // This closes the two-way link between the UIs. The main UI takes the fight UI when it is
        // built, so the reverse reference can only be set afterwards.
        fightScreen.setMainScreenUi(mainScreen)
    }

    override fun buildStage() {
        stageScreenUis.addAll(listOf(fightScreen, mainScreen))
        stage.addActor(ArenaBackground.create())
        mainScreen.show()

        DoggoBackgroundMusic.play(DoggoBackgroundMusicType.ARENA)
    }

    override fun renderSprites(delta: Float) {}
}
