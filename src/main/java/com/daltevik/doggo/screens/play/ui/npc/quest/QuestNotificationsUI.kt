/*
 * Shows quest progress messages in a screen corner. Each frame it drains the shared
 * questNotification queue into text lines and passes them to a NotificationsUI, whose placement
 * follows the current controls type.
 */
package com.daltevik.doggo.screens.play.ui.npc.quest

import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.displayName
import com.daltevik.doggo.screens.play.movement.controls.ControlsType
import com.daltevik.doggo.screens.play.ui.NotificationsUI
import com.daltevik.doggo.views.StageScreenUI

class QuestNotificationsUI(
  state: GameScreenState,
) : StageScreenUI(state.screen) {

  private val notificationsUi = NotificationsUI(
    state,
    alignment,
    x,
    y,
  )

  /**
   * These are getters, not stored values, so each read reflects the current controls setting;
   * LEFT_DPAD moves messages to the bottom right.
   */
  private val alignment: Int
    get() = if (localFile.controlsType == ControlsType.LEFT_DPAD) {
      Align.bottomRight
    } else {
      Align.bottomLeft
    }

  private val x: Float
    get() = if (localFile.controlsType == ControlsType.LEFT_DPAD) {
      222f - 2f
    } else {
      0f
    }

  private val y: Float
    get() = 52f

  private var previousControlsType = localFile.controlsType

  override fun onShow() {
    notificationsUi.show()
  }

  override fun onHide() {
    notificationsUi.hide()
  }

  override fun timePassed(delta: Float) {
    // Realigns only when the setting has changed since the last frame.
    if (previousControlsType != localFile.controlsType) {
      previousControlsType = localFile.controlsType
      notificationsUi.setAlignment(
        alignment,
        x,
        y,
      )
    }
    var quest = questNotification.removeFirstOrNull()
    val strings = mutableListOf<String>()
    while (quest != null) {
      val (enemy, progress, required) = quest
      strings += "${enemy.displayName()} $progress/$required"
      // A triple whose progress equals its requirement, such as (enemy, 5, 5), adds "Quest
      // Complete!" after its "name 5/5" line.
      if (quest.second == quest.third) {
        strings += "Quest Complete!"
      }
      quest = questNotification.removeFirstOrNull()
    }
    notificationsUi.addMessages(strings)
    notificationsUi.timePassed(delta)
  }
}
