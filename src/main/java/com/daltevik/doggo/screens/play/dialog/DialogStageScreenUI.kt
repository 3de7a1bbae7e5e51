/*
 * A StageScreenUI that can also be placed at a grid cell, which GameScreenDialogManager does right
 * before showing it.
 */
package com.daltevik.doggo.screens.play.dialog

import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI

abstract class DialogStageScreenUI(
    stageScreen: StageScreen,
    removeType: Boolean = false
) : StageScreenUI(stageScreen, removeType = removeType) {
    abstract fun setPosition(location: Pair<Int, Int>)
}
