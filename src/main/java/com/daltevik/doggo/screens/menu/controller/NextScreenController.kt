/*
 * Moves the player from the menu to the tower screen. Before that, it resets arena opponents when
 * enough refreshes remain and collects the daily login bonus when one is owed. goNext is the
 * single exit, reached either at once or from the login bonus callback.
 */
package com.daltevik.doggo.screens.menu.controller

import com.daltevik.bsc.controller.LoginBonusController
import com.daltevik.bsc.controller.arena.ArenaOpponentsRefreshController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.views.StageScreen

class NextScreenController(private val stageScreen: StageScreen) {
    private val checkGiftsController = CheckGiftsController(stageScreen)
    fun goNextScreen() {
        // With two or more refreshes left, the saved opponents for this doggo are cleared, new
        // ones are requested and the count drops to 1; for example, 3 becomes 1.
        if (GlobalState.doggo.arenaRefreshesLeft >= 2) {
            localFile.saveOpponents(GlobalState.userDoggoName(), listOf())
            ArenaOpponentsRefreshController(stageScreen).getNewOpponents(false)
            GlobalState.doggo = GlobalState.doggo.copy(arenaRefreshesLeft =  1)
        }

        if (GlobalState.doggo.hasDaily) {
            LoginBonusController(stageScreen) {
                if (it?.today != null && it.tomorrow != null) {
                    goNext()
                } else {
                    stageScreen.showDialogUi("Error collecting daily bonus.") {
                        goNext()
                    }
                }
            }.retrieveLoginBonus()

            stageScreen.beginLoading()
            // hasDaily is cleared at once, whatever the bonus result, so a later call goes
            // straight to goNext.
            GlobalState.doggo = GlobalState.doggo.copy(hasDaily = false)
        } else {
            goNext()
        }
    }

    private fun goNext() {
        checkGiftsController.checkGifts()
        stageScreen.nextScreen(TowerScreen(stageScreen.game))
    }
}
