/*
 * Swings an image between startRotation and endRotation about its centre, turning by
 * rotationVelocity times delta per timePassed call and reversing at either bound. The setter adds
 * permanentRotationOffset, so bounds are checked against rotation minus the offset, and init
 * leaves the image at the offset.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

class RotatingImage(
   texture: Texture,
   private val startRotation: Float,
   private val endRotation: Float,
   private val rotationVelocity: Float,
   private val permanentRotationOffset: Float = 0F,
   private val flip: Pair<Boolean, Boolean> = false to false
) : Image(TextureRegion(texture).apply {
   flip(flip.first, flip.second)
}) {

   var rotationDirection = true

   init {
      setOrigin(Align.center)
      rotation = 0F
   }

   override fun setRotation(degrees: Float) {
      super.setRotation(degrees + permanentRotationOffset)
   }

   fun setTexture(texture: Texture) {
      this.drawable = TextureRegionDrawable(TextureRegion(texture))
   }

   fun timePassed(delta: Float) {
      rotateBy(rotationVelocity * delta * if (rotationDirection) 1F else -1F)
      // Example: start -10, end 10, offset 90, rotation 99; a step of 2 gives 101, which is 11
      // relative, so it clamps to 100 and reverses.
      if (rotation - permanentRotationOffset > endRotation) {
         rotation = endRotation
         rotationDirection = false
      }
      if (rotation - permanentRotationOffset < startRotation) {
         rotation = startRotation
         rotationDirection = true
      }
   }
}
