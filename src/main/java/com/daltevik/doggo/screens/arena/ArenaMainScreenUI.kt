/*
 * Runs the arena hub screen. It draws the title and a back button to the tower, and it shows,
 * hides and updates a podiums panel and an opponents panel along with itself. If the opponents
 * refresh or the leaderboard fetch is still running when the screen is shown, it switches to a
 * loading state instead. Once both flags clear, the per-frame update ends loading and shows the
 * panels.
 */
package com.daltevik.doggo.screens.arena

import com.daltevik.bsc.controller.arena.ArenaGetLeaderboardController
import com.daltevik.bsc.controller.arena.ArenaOpponentsRefreshController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.arena.fight.ArenaFightScreenUI
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel

class ArenaMainScreenUI(
    stageScreen: StageScreen,
    fightScreenUi: ArenaFightScreenUI,
) : StageScreenUI(stageScreen) {
    val podiumsUi = ArenaPodiumsUI(stageScreen, this)
    private val opponentsUi = ArenaOpponentsUI(stageScreen, this, fightScreenUi)

    init {
        val arenaLabelFont = assets.skin
        val arenaLbl = DoggoLabel.create("Arena", skin = arenaLabelFont).apply {
            setFontScale(2.5f)
            pack()
            // Centred horizontally and placed 5 units below the top of the 452-high stage.
            setPosition((220f - width) / 2f, 452f - height - 5f)
        }
        allActors.add(arenaLbl)
        createBackButton(hideOnClick = false) {
            stageScreen.nextScreen(TowerScreen(stageScreen.game))
        }
    }

    /**
     * False while the screen waits on either request. timePassed reads it so it shows the panels
     * and ends loading at most once.
     */
    private var initLoaded = false
    override fun onShow() {
        // Both requests idle means the data is ready, so the panels show at once. Otherwise
        // loading begins and timePassed finishes it.
        if (!ArenaOpponentsRefreshController.gettingNewOpponents && !ArenaGetLeaderboardController.gettingLeaderboards) {
            initLoaded = true
            podiumsUi.show()
            opponentsUi.show()
        } else {
            initLoaded = false
            beginLoading()
        }
    }

    override fun onHide() {
        podiumsUi.hide()
        opponentsUi.hide()
    }

    override fun timePassed(delta: Float) {
        podiumsUi.timePassed(delta)
        opponentsUi.timePassed(delta)

        // Checked every frame. initLoaded makes endLoading and the show run only once per loading
        // state, after both requests have finished.
        if (!initLoaded && !ArenaOpponentsRefreshController.gettingNewOpponents && !ArenaGetLeaderboardController.gettingLeaderboards) {
            initLoaded = true
            endLoading()
            podiumsUi.show()
            opponentsUi.show()
        }
    }
}
