/*
 * Runs an NPC's quest conversation. Each time it is shown, it picks a random eligible quest for
 * the current tower, builds the intro, progress, completion and post dialog chains for it, and
 * opens the chain that matches the player's quest state. The Accept and Complete buttons pass the
 * quest to the start and complete controllers. Their callbacks, like the Decline button, hide
 * every dialog and show the follow-up chain only if the player is still beside the NPC. Progress
 * triples go onto the shared questNotification queue for QuestNotificationsUI to display.
 */
package com.daltevik.doggo.screens.play.ui.npc.quest

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.quest.QuestCompleteController
import com.daltevik.bsc.controller.quest.QuestStartController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.completeQuestHasRoom
import com.daltevik.doggo.global.util.questProgressCompleted
import com.daltevik.doggo.local.canDoDailyQuest
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.local.saveDailyQuest
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.adjacentLocations
import com.daltevik.doggo.screens.play.character.enemy.displayName
import com.daltevik.doggo.screens.play.dialog.DialogStageScreenUI
import com.daltevik.doggo.screens.play.npc.quests.eligibleQuests
import com.daltevik.doggo.screens.play.ui.NpcDialog
import com.daltevik.doggo.screens.play.ui.npc.DialogCreator
import com.daltevik.doggo.screens.play.ui.npc.NullDialog
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

internal class QuestDialogUI(
  private val state: GameScreenState,
) : DialogStageScreenUI(state.screen) {

  private val nullDialog = NullDialog(state)

  /**
   * Every dialog of every chain built for the current quest, so hide and setPosition reach them
   * all; cleared on each reset.
   */
  private val allDialogs = mutableSetOf<NpcDialog>()

  /**
   * Entry dialog of each chain; it stays nullDialog until resetQuest builds a real one, so show
   * and hide can always be called.
   */
  private var introDialog: NpcDialog = nullDialog
  private var progressDialog: NpcDialog = nullDialog
  private var completedDialog: NpcDialog = nullDialog
  private var postDialog: NpcDialog = nullDialog

  private lateinit var quest: Quest

  /**
   * Tile of the NPC, used both to place new chains and to test whether the player is adjacent.
   */
  private var npcLocation: Pair<Int, Int> = 0 to 0

  private fun createDialogChain(
    dialog: List<String>,
    endButtons: List<DoggoTextButton> = emptyList(),
    endOtherUi: List<Actor> = emptyList(),
  ): NpcDialog =
    DialogCreator.createDialogChain(
      state,
      npcLocation,
      dialog,
      endButtons,
      endOtherUi
    ).also {
      // The whole chain is recorded, while only its first dialog is returned as the entry point.
      allDialogs += it
    }.first()

  private fun resetQuest() {
    allDialogs.clear()
    introDialog = nullDialog
    progressDialog = nullDialog
    completedDialog = nullDialog
    postDialog = nullDialog

    val (questOptions, _) = eligibleQuests(state.tower)

    // With no eligible quest, all four chains stay nullDialog and quest keeps any earlier value.
    if (questOptions.isEmpty()) return

    quest = questOptions.random()

    val quests = assets.quests[state.tower]
    // If the tower has no dialog for the chosen quest, quest is set but every chain stays
    // nullDialog.
    val questDialog = quests?.get(quest) ?: return

    val declinedDialogs = createDialogChain(questDialog.decline)
    val startedDialogs = createDialogChain(questDialog.accepted)

    progressDialog = createDialogChain(questDialog.progress)
    postDialog = createDialogChain(questDialog.post)

    val acceptButton =
      DoggoTextButton("Accept", assets.skin).apply {
        width *= 1.5f
        addClickListener(stageScreen) {
          QuestStartController(stageScreen) {
            // First hide all the dialogs
            allDialogs.forEach { it.hide() }
            // The player may have moved away by the time the callback runs, so the follow-up
            // dialog only appears within range.
            if (isPlayerAdjacent()) {
              startedDialogs.show()
            }
            showQuestNotification()
          }.startQuest(quest)
        }
      }

    val declineButton =
      DoggoTextButton("Decline", assets.skin).apply {
        width *= 1.5f
        addClickListener(stageScreen) {
          allDialogs.forEach { it.hide() }
          if (isPlayerAdjacent()) {
            declinedDialogs.show()
          }
        }
      }

    // A recurring quest appends its requirements to the last intro line and ends it with a period;
    // for example, required counts 3 and 2 give that line followed by "3 <name>, 2 <name>.".
    val intro =
      if (quest.isRecurring) {
        questDialog.intro.take(questDialog.intro.size - 1) +
          "${questDialog.intro.last()}${questRequirementsString(quest)}."
      } else {
        questDialog.intro
      }

    introDialog =
      createDialogChain(
        dialog = intro,
        endButtons =
          listOf(
            acceptButton,
            declineButton,
          ),
        endOtherUi = createRewardActors(quest)
      )

    val completeButton =
      DoggoTextButton("Complete", assets.skin).apply {
        width *= 1.5f
        addClickListener(stageScreen) {
          // Bag space is checked before the controller is called, so a full bag only shows a
          // message and nothing is sent.
          if (!GlobalState.completeQuestHasRoom(quest)) {
            stageScreen.showDialogUi("Not enough space in bag.")
            return@addClickListener
          }

          QuestCompleteController(stageScreen) {
            if (quest.isRecurring) {
              // Records the recurring completion under this tower, the same key onShow passes to
              // canDoDailyQuest.
              localFile.saveDailyQuest(state.tower)
            }
            allDialogs.forEach { it.hide() }

            if (isPlayerAdjacent()) {
              postDialog.show()
            }
          }.completeQuest(quest)
        }
      }

    completedDialog =
      createDialogChain(
        dialog = questDialog.completed,
        endButtons = listOf(completeButton),
        endOtherUi = createRewardActors(quest)
      )
  }

  private fun createRewardActors(quest: Quest): List<Actor> {
    val reward =
      quest.reward.item?.let { (item, num) ->
        Table().apply {
          val image = Image(assets.getDescriptionTexture(item))
          val label = Label("x $num", assets.skin)
          // The height uses the image width, which gives a square cell.
          add(image).width(image.width).height(image.width)
          add(label)
        }
      }

    val gold =
      quest.reward.gold.takeIf {
        it > 0
      }?.let { gold ->
        Label("$gold Gold", assets.skin)
      }

    val exp = Label("${quest.reward.experience} Experience", assets.skin)

    // Gold is listed only when above zero and the item only when present; filterNotNull drops the
    // missing ones, while the heading and experience are always listed.
    return listOf(
      Label("Reward:", assets.skin),
      reward,
      gold,
      exp
    ).filterNotNull()
  }

  private fun isPlayerAdjacent(): Boolean {
    val adjacent = adjacentLocations(npcLocation, includeDiagonals = true, 2)
    return state.player.location() in adjacent
  }

  private fun questRequirementsString(quest: Quest): String =
    quest.required.map { (enemy, count) ->
      "$count ${enemy.displayName()}"
    }.joinToString()

  override fun setPosition(location: Pair<Int, Int>) {
    npcLocation = location
    allDialogs.forEach {
      it.setPosition(location)
    }
  }

  override fun onShow() {
    resetQuest()
    // Reapplies the stored NPC location to the dialogs resetQuest has just built.
    setPosition(npcLocation)

    // quest is lateinit and stays unset until resetQuest has found an eligible quest at least
    // once.
    if (!::quest.isInitialized) return

    // Daily quest already done
    if (quest.isRecurring &&
      !localFile.canDoDailyQuest(
        state.tower,
      )
    ) {
      postDialog.show()
      return
    }

    // Quest not in progress and available to start
    if (
      quest !in GlobalState.doggo.questInProgress &&
      (quest.isRecurring || quest !in GlobalState.doggo.questCompleted)
    ) {
      introDialog.show()
      return
    }

    // Quest in progress/complete
    if (quest in GlobalState.doggo.questInProgress) {
      // A fully progressed quest offers the Complete button; otherwise the progress chain is shown
      // and the current counts are queued as notifications.
      if (GlobalState.questProgressCompleted(quest)) {
        completedDialog.show()
      } else {
        progressDialog.show()
        showQuestNotification()
      }
    }
  }

  private fun showQuestNotification() {
    val questTriples: MutableList<Triple<EnemyType, Int, Int>> = mutableListOf()
    // Called only to fill questTriples; its return value is ignored here.
    GlobalState.questProgressCompleted(quest, outNotifications = questTriples)
    questNotification += questTriples
  }

  override fun onHide() {
    allDialogs.forEach { it.hide() }
  }

  override fun timePassed(delta: Float) = Unit
}
