package com.daltevik.doggo.views.actor.util

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Disableable
import com.badlogic.gdx.utils.Pools
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoButton
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

/**
 * Adds a click listener to this actor, ignoring the click location.
 * If this actor is disabled, it will simply not call the click func.
 */
fun Actor.addClickListener(stageScreen: StageScreen? = null, clickFunc: ()->Unit) {
    addClickListenerWithLocation(stageScreen) { _, _ ->
        clickFunc()
    }
}

fun Actor.addClickListenerWithLocation(stageScreen: StageScreen? = null, clickFunc: (Float, Float)->Unit) {
    val tryFunc = { x: Float, y: Float ->
        try {
            // Disabled state is checked at click time, so an actor disabled after the listener was
            // added still ignores clicks.
            if (this is Disableable && this.isDisabled) {
            } else {
                clickFunc(x, y)
            }
        } catch (e: Exception) {
            stageScreen?.showDialogUi("Exception: " + e.message)
            e.printStackTrace()
        }
    }
    when (this) {
        is DoggoTextButton -> {
            this.addOnClick(tryFunc)
        }
        is DoggoButton -> {
            this.addOnClick(tryFunc)
        }
        else -> {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    tryFunc(x, y)
                }
            })
        }
    }
}

fun Actor.triggerClicked(touchDown: Boolean = true, touchUp: Boolean = true) {
    // The pooled event must go back to the pool even if a listener throws, hence the finally
    // below.
    val event = Pools.obtain(InputEvent::class.java)
    // Clears state left over from the event's previous use in the pool.
    event.reset()
    event.button = Input.Buttons.LEFT
    event.relatedActor = this
    // A button that is not on a stage (one only the back key reaches) has no stage to hold touch focus.
    event.touchFocus = stage != null
    try {
        if (touchDown) {
            event.type = InputEvent.Type.touchDown
            this.fire(event)
        }

        // The down phase fires before the up phase, so a ClickListener sees a full press and
        // release.
        if (touchUp) {
            event.type = InputEvent.Type.touchUp
            // The fired touchDown left touch focus on the stage; a real touchUp drops it before it is delivered, else an
            // unfocusAll in the handler delivers that touchUp again and clicks twice.
            generateSequence(this) { it.parent }.forEach { actor ->
                (actor.listeners + actor.captureListeners).forEach { stage?.removeTouchFocus(it, actor, this, event.pointer, event.button) }
            }
            this.fire(event)
        }
    } finally {
        Pools.free(event)
    }
}
