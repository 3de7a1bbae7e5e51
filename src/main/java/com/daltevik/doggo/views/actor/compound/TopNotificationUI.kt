/*
 * Shows one notification at a time as a square background plus a table holding an optional icon
 * and a wrapped label, starting just above y 452. timePassed, called every frame, slides both down
 * until the table's top sits at 452, holds them for FORWARD_TIME seconds, then slides them back up
 * and removes them. Clicking either actor speaks the text once and cuts the hold short.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener

class TopNotificationUI(private val stageScreen: StageScreen) {

   private var notificationStack: List<Actor>? = null
   private var spoken: Boolean = false
   private var forwardDuration: Float = 0F
   private var stackHeight: Float = 0F

   fun displayNotification(text: String, icon: Actor? = null) {
      spoken = false
      // Removing the old actors lets a new call replace any notification still on screen; the
      // timer restarts at 0.
      notificationStack?.forEach { it.remove() }
      forwardDuration = 0F
      notificationStack = listOf(
         Image(assets.menuTextures.squareMenu55).apply {
            setBounds(
               11F,
               452F,
               WIDTH,
               WIDTH
            )

            addClickListener(stageScreen) {
               this@TopNotificationUI.clickFunc(text)
            }
         },
         Table().apply {
            icon?.let {
               add(it).width(it.width).height(it.height)
            }
            add(DoggoLabel.create(text, assets.font14Skin).apply {
               setAlignment(Align.center)
               setWrap(true)
            }).width(WIDTH - (icon?.width ?: 0F) - 40F)

            pack()

            stackHeight = height + 5F

            // Centres the table in the 220-wide area; the 5-higher start matches the 5 added to
            // stackHeight, so its top ends at 452.
            setPosition(0.5F * (220F - this.width), 457F)
            addClickListener(stageScreen) {
               this@TopNotificationUI.clickFunc(text)
            }
         }
      )
      for (notificationActor in notificationStack!!) {
         stageScreen.stage.addActor(notificationActor)
      }
   }

   private fun clickFunc(text: String) {
      if (spoken) return
      spoken = true
      DoggoSpeech.speak(text)
      // Jumping to FORWARD_TIME ends the hold, so the next timePassed begins sliding up.
      forwardDuration = FORWARD_TIME
   }

   fun timePassed(delta: Float) {
      notificationStack ?: return
      forwardDuration += delta
      if (forwardDuration < FORWARD_TIME) {
         val targetY = 452F - stackHeight
         val firstY = notificationStack?.firstOrNull()
            ?.y
            ?: 0F
         if (targetY < firstY) {
            // Slide down, but never past the target position
            val change =
               (MOVE_SPEED * delta).takeIf { targetY <= firstY - (MOVE_SPEED * delta) } ?: (firstY - targetY)
            notificationStack?.forEach { it.y -= change }
         }
      } else if (452F > (notificationStack?.firstOrNull()?.y ?: 0F)) {
         notificationStack?.forEach { it.y += MOVE_SPEED * delta }
         if (452F < (notificationStack?.firstOrNull()?.y ?: 0F)) {
            notificationStack?.forEach { it.remove() }
            notificationStack = null
         }
      }
      notificationStack?.forEach {
         it.toFront()
      }
   }

   companion object {
      private const val FORWARD_TIME: Float = 4F
      private const val MOVE_SPEED: Float = 50F
      private const val WIDTH: Float = 198F
   }
}
