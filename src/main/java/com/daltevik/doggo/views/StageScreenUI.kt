package com.daltevik.doggo.views

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction
import com.daltevik.doggo.screens.BackInputProcessor
import com.daltevik.doggo.screens.isShowingDialog

/**
 * A group of actors shown and hidden together on a StageScreen. When removeType is true, actors
 * are removed at once. Otherwise a remove action is queued, and it runs on the next stage act.
 */
abstract class StageScreenUI(
        val stageScreen: StageScreen,
        private val isDialog: Boolean = false,
        private val removeType: Boolean = false
) {
    private var isHandlingBack = false
    var isShowing = false
        private set

    open fun isFullScreen(): Boolean = isShowing
    val allActors = mutableListOf<Actor>() // use this to automatically add/remove actors

    fun isHandlingBack() = isHandlingBack
    fun startHandlingBack() {
        isHandlingBack = true
    }

    fun stopHandlingBack(){
        isHandlingBack = false
    }

    open fun refresh() {
        // Override to configure
    }

    open fun onShow() {
        // This is called when the UI shows, but before completion.
    }

    open fun onHide() {
        // This is called when the UI hides, after completion.
    }

    open fun timePassed(delta: Float) {
        // Called with each passage of time
    }

    fun show() {
        /* Bring in all actors of this element */
        if (isShowing) return
        isShowing = true

        allActors.forEach { actor ->
            // A removal queued by a hide that the stage has not run yet would take the shown actor away.
            if (actor.stage != null) actor.actions.filterIsInstance<RemoveActorAction>().forEach { actor.removeAction(it) }
            stageScreen.stage.addActor(actor)
        }

        onShow()
        startHandlingBack()
    }

    open fun hide() {
        /* Remove all actors of this element */
        if (!isShowing) return
        isShowing = false

        allActors.forEach { actor ->
            if (removeType) {
                actor.remove()
            } else {
                actor.addAction(Actions.removeActor())
            }
        }

        // When removeType is false, this runs before the queued removals have run.
        onHide()
        stopHandlingBack()
    }

    fun addBackHandling(handleBack: () -> Unit) {
        /** Back is only handled while this UI is showing (between show and hide).*/
        stageScreen.addInputProcessor(BackInputProcessor{
            // Returning false passes back to the next processor. A dialog UI still handles back
            // while a dialog is showing, but no UI handles it during loading.
            if (!stageScreen.isLoading() && (!isShowingDialog || isDialog) && isHandlingBack()) {
                handleBack()
                true
            } else
                false
        })
    }

    fun toFront() {
        allActors.forEach {
            // Errors are ignored so that one failing actor doesn't stop the rest from moving
            // forward.
            try {
                it.toFront()
            } catch (e: Exception) {
                // do NOTHING!!
            }
        }
    }

    open fun beginLoading(blockScreen: Boolean = true, showLoadingLabel: Boolean = true,
                          until: () -> Boolean = {false}) {
        stageScreen.beginLoading(blockScreen, showLoadingLabel, until)
    }

    open fun endLoading() {
        stageScreen.endLoading()
    }
}
