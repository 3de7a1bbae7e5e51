/*
 * Plays a frame-by-frame animation by keeping one actor of the list on the stage at a time and
 * swapping it for the next once each animationSpeed seconds of time has built up. onShow adds the
 * current frame, timePassed advances it while showing, and onHide removes every frame.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI

class ActorAnimation(stageScreen: StageScreen, val actors: List<Actor>,
                     private val animationSpeed: Float,
                     private val loop: Boolean
)
    : StageScreenUI(stageScreen) {
    private var animationIndex = 0
    private var timeSinceLastActor = 0f

    fun setPosition(x: Float, y: Float) {
        for(actor in actors) {
            actor.setPosition(x, y)
        }
    }

    override fun onShow() {
        stageScreen.stage.addActor(actors[animationIndex])
    }

    override fun onHide() {
        for(actor in actors) {
            try {
                actor.remove()
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun timePassed(delta: Float) {
        if(!isShowing) {
            return
        }
        timeSinceLastActor += delta
        if(timeSinceLastActor >= animationSpeed) {
            // Subtracting rather than zeroing keeps the leftover time: with speed 0.1 and 0.13
            // accumulated, 0.03 counts toward the next frame.
            timeSinceLastActor -= animationSpeed
            // Without loop the last frame stays on stage; with loop the index wraps to 0.
            if(animationIndex == actors.size - 1 && !loop) {
                return
            }
            actors[animationIndex].remove()
            animationIndex++
            if(animationIndex == actors.size) {
                animationIndex = 0
            }
            stageScreen.stage.addActor(actors[animationIndex])
        }
    }
}
