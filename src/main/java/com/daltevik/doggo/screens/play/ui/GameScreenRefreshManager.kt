/*
 * Batches refresh requests: refresh() only sets a flag. timePassed, run per frame, then calls
 * refresh() on every registered UI once no registered screen menu is full screen. An exception
 * from one UI is printed, and the rest still refresh.
 */
package com.daltevik.doggo.screens.play.ui

import com.daltevik.doggo.views.StageScreenUI

class GameScreenRefreshManager {
    private val screenMenus = mutableSetOf<StageScreenUI>()
    private val refreshingUis = mutableSetOf<StageScreenUI>()
    /**
     * Several requests before the next pass collapse into a single refresh.
     */
    private var refresh = false

    fun addScreenMenu(screenMenu: StageScreenUI) {
        screenMenus.add(screenMenu)
    }

    fun removeScreenMenu(screenMenu: StageScreenUI) {
        screenMenus.remove(screenMenu)
    }

    fun addRefreshingUi(refreshingUi: StageScreenUI) {
        refreshingUis.add(refreshingUi)
    }

    fun refresh() {
        refresh = true
    }

    fun isShowingScreenMenu(): Boolean {
        return screenMenus.any { it.isFullScreen() }
    }

    fun timePassed() {
        if (refresh && !isShowingScreenMenu()) {
            refresh = false
            refreshingUis.forEach {
                try {
                    it.refresh()
                }catch (e: Exception)  {
                    e.printStackTrace()
                }
            }
        }
    }
}
