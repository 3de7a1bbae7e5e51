/*
 * Handles per-frame game screen reactions. It shows and hides the death menu through the state's
 * refresh manager, ticks that menu, and detects level changes. timePassed must run each frame so
 * level-ups are noticed.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.menu.DeadMenu

class GameScreenController(private val gameState: GameScreenState) {
    private var deadMenu: DeadMenu? = null

    fun openDeathMenu() {
        deadMenu = DeadMenu(gameState).also {
            gameState.refreshManager.addScreenMenu(it)
            it.show()
        }
    }

    fun closeDeathMenu() {
        deadMenu?.let {
            gameState.refreshManager.removeScreenMenu(it)
            it.hide()
        }
        refresh()
    }

    fun refresh() {
        gameState.refreshManager.refresh()
    }

    /**
     * Captured at construction, so a level change plays the sound and particles once, on the next
     * timePassed.
     */
    private var previousLevel = GlobalState.doggo.level

    private fun checkLevelup() {
        if (previousLevel == GlobalState.doggo.level) return
        previousLevel = GlobalState.doggo.level
        DoggoSounds.playSound(DoggoSoundEffectsType.LEVEL_UP)
        gameState.player.levelUpParticles.begin()
    }

    fun timePassed(delta: Float) {
        deadMenu?.timePassed(delta)
        checkLevelup()
    }

}
