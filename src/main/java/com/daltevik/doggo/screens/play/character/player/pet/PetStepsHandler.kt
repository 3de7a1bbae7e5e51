/*
 * Counts pet steps locally and hands them to PetStepsController in batches. step() raises the
 * count and writes it into the equipped pet in GlobalState immediately. timePassed, called every
 * frame, posts the unsent difference at most once per 10 time units, and only when the controller
 * reports done().
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.daltevik.bsc.controller.PetStepsController
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getEquippedPet
import com.daltevik.doggo.global.util.updateEquipment
import com.daltevik.doggo.views.StageScreen

class PetStepsHandler(stageScreen: StageScreen) {
  private var timeSinceLast = 0f
  /**
   * This is the step count already posted. It needs an equipped pet at construction, or the !!
   * throws.
   */
  private var currentSteps = GlobalState.doggo.getEquippedPet()!!.steps
  private var newSteps: Int = currentSteps
  /**
   * Starts marked done so the first batch is not held back.
   */
  private val controller = PetStepsController(stageScreen).also { it.markDone() }

  fun step() {
    newSteps++
    GlobalState.updateEquipment(
      GlobalState.doggo.getEquippedPet()!!.copy(steps = newSteps)
    )
  }

  fun timePassed(delta: Float) {
    // Time only builds up while unsent steps exist, and it is not reset while idle.
    if (newSteps == currentSteps) return
    timeSinceLast += delta

    // Post accumulated steps at most once per throttle period, and only when the previous post finished
    if (timeSinceLast >= throttleTime && controller.done()) {
      timeSinceLast = 0f
      // For example, with 120 steps posted and 127 counted, this posts 7 and records 127 as
      // posted.
      val toAffect = newSteps - currentSteps
      currentSteps = newSteps
      // Further batches wait until done() is true again.
      controller.markNotDone()
      controller.postSteps(toAffect)
    }
  }
}

private const val throttleTime = 10f
