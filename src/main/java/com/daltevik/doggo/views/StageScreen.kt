/*
 * Serves as the base for screens that draw sprites with their own camera and batch beneath a
 * scene2d stage. On show, the subclass builds its stage once, and input is routed through a
 * multiplexer whose first processor is the stage. Each frame, renderScreen advances the runners,
 * the registered UIs, the spinner, the dialog and the notification, then lets the subclass draw
 * sprites inside one batch begin/end. Any exception in that frame starts a single fade to a
 * LoadingScreen that shows the error message. Loading, dialog and notification calls are passed on
 * to the shared helper UIs.
 */
package com.daltevik.doggo.views

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.bsc.runner.runRunners
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.DialogUI
import com.daltevik.doggo.screens.LoadingSpinner
import com.daltevik.doggo.screens.loading.LoadingScreen
import com.daltevik.doggo.views.actor.compound.TopNotificationUI

abstract class StageScreen(val game: MainGame) : TransitionScreen(game) {

    /* State variables */
    private var stageBuilt = false
    /**
     * Ensures that an error repeated over the frames of the exit fade starts only one transition;
     * show clears it again.
     */
    private var errorHandled = false
    private val inputMultiplexer = InputMultiplexer()
    /**
     * Uses the stage's 220 by 452 size, centred at (110, 226), so world point (0, 0) falls at the
     * bottom-left corner of the view.
     */
    protected val camera = OrthographicCamera(220f, 452f).apply {
        translate(110f, 226f)
        update()
    }
    val batch = SpriteBatch()
    /**
     * Each entry receives timePassed every frame; this class never adds entries itself.
     */
    val stageScreenUis = mutableListOf<StageScreenUI>()
    val loadingSpinner = LoadingSpinner(this)
    private val dialogUi = DialogUI(this)
    private val topNotification = TopNotificationUI(this)

    /* Lifecycle functions */
    abstract fun buildStage()

    abstract fun renderSprites(delta: Float)


    /* Final functions, these should never change */
    override fun show() {
        // Runs buildStage only on the first show, so a screen that is shown again keeps its
        // actors.
        if (!stageBuilt) {
            buildStage()
            stageBuilt = true
        }

        errorHandled = false

        /* Set the input processor. */
        if (!inputMultiplexer.processors.contains(stage, true)) {
            inputMultiplexer.addProcessor(stage)
        }
        // Processors added later through addInputProcessor come after the stage, so the stage sees
        // each event first and can consume it.
        Gdx.input.inputProcessor = inputMultiplexer
    }

    /* Shared logic of a StageScreen */
    fun addInputProcessor(inputProcessor: InputProcessor)
            = inputMultiplexer.addProcessor(inputProcessor)

    override fun renderScreen(delta: Float) {
        try {
            /* Handle the passage of time */
            runRunners(delta)
            stageScreenUis.forEach {
                it.timePassed(delta)
            }
            loadingSpinner.timePassed(delta)
            dialogUi.timePassed(delta)
            topNotification.timePassed(delta)

            // Clears to opaque black before the sprites are drawn; the stage is drawn over them
            // afterwards by TransitionScreen.render.
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

            // Set every frame so the sprites follow any camera movement made since the last frame.
            batch.projectionMatrix = camera.combined
            batch.begin()
            renderSprites(delta)
            batch.end()
        } catch (e: Exception) {
            // An exception between begin and end would leave the batch drawing, and the next
            // frame's begin would then throw.
            if (batch.isDrawing) batch.end()
            // Any unexpected error --> loading screen showing the error
            if (!errorHandled) {
                errorHandled = true
                nextScreen(LoadingScreen(game, "An error has occurred: ${e.message}"))
            }
        }
    }

    override fun resize(width: Int, height: Int) {
        // Passing true centres the stage camera in the fitted 220 by 452 viewport.
        stage.viewport.update(width, height, true)
    }

    // Shared
    fun beginLoading(blockScreen: Boolean = true, showLoadingLabel: Boolean = true,
                     until: () -> Boolean = {false}) {
        loadingSpinner.beginLoading(blockScreen, showLoadingLabel, until)
    }

    fun endLoading() {
        loadingSpinner.endLoading()
    }

    fun isLoading(): Boolean {
        return loadingSpinner.isScreenLoading
    }

    /**
     * By default the dialog's top actor is a fully transparent image, and the callback does
     * nothing.
     */
    fun showDialogUi(message: String = "An error has occurred.",
                     topActor: Actor = Image(ColorTextureCache.getTexture(Color.RED, alpha = 0f)),
                     yesno: Boolean = false, yesnoText: Pair<String, String> = Pair("Yes", "No"),
                     okText: String = "OK", callback: () -> Unit = {}) {
        dialogUi.setDialogParams(message, topActor, yesno, yesnoText, okText, callback)
        dialogUi.show()
    }

    fun hideDialog() {
        dialogUi.hide()
    }

    fun showTopNotification(text: String, icon: Actor? = null) {
        topNotification.displayNotification(text, icon)
    }

    /**
     * Failures are printed rather than thrown; super.dispose releases the batch owned by
     * TransitionScreen.
     */
    override fun dispose() {
        try {
            stage.dispose()
            batch.dispose()
            super.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
