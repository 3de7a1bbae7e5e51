/*
 * Shows the loading stage and runs a version check whose callback opens the start menu. If a
 * message is given, it is shown as a dialog and the check runs from the dialog's callback instead.
 * The leaderboard is requested only for the first LoadingScreen built in the process, tracked by
 * the companion flag.
 */
package com.daltevik.doggo.screens.loading

import com.daltevik.bsc.controller.VersionController
import com.daltevik.bsc.controller.arena.ArenaGetLeaderboardController
import com.daltevik.bsc.networkWarmer
import com.daltevik.bsc.warmer.NetworkWarmer
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.GameConsts

class LoadingScreen(
  game: MainGame,
  message: String? = null,
) : StageScreen(game) {
  private val versionController =
    VersionController(this) {
      nextScreen(MenuScreen(game, MenuScreenEntry.START))
    }

  init {
    networkWarmer = NetworkWarmer().also { it.touch() }
    if (firstTime) {
      // Cleared before the request, so later loading screens skip it.
      firstTime = false
      ArenaGetLeaderboardController(this).getLeaderboard()
    }
    if (message != null) {
      showDialogUi(message) { versionController.doVersionCall(GameConsts.BUILD_NUMBER, GameConsts.GAME_VERSION) }
    } else {
      versionController.doVersionCall(GameConsts.BUILD_NUMBER, GameConsts.GAME_VERSION)
    }
  }

  override fun buildStage() {
    DoggoBackgroundMusic.stop()
    beginLoading(false)
  }

  override fun renderSprites(delta: Float) {}

  companion object {
    var firstTime = true
  }
}
