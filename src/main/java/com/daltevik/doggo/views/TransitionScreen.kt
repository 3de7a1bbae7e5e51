/*
 * Renders each frame in layers: the subclass content, the stage, a front hook, and finally a
 * full-screen black overlay whose alpha controls fading. A new screen fades in from black over
 * FADE_DURATION. Calling nextScreen starts a fade out that shares the same fadeTime counter. When
 * the fade out finishes, render switches the game to the queued screen and disposes of the old
 * one. Only one of the two fades runs at a time, because nextScreen clears enteringScreen.
 */
package com.daltevik.doggo.views

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.viewport.FitViewport
import com.daltevik.doggo.screens.ColorTextureCache

abstract class TransitionScreen(private val game: Game) : Screen {
    /* Conditional variables */
    private var guiCam = OrthographicCamera(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
    // Take up the full camera space (zoom-less)
    val stage = Stage(FitViewport(220f, 452f, OrthographicCamera(220f, 452f)))
    private var fadeAlpha = 0f
    private val blackSquareSprite = Sprite(ColorTextureCache.getTexture(Color.BLACK))

    /**
     * Centring the GUI camera places the overlay bounds at (0, 0), spanning the full screen width
     * and height.
     */
    init {
        guiCam.position.set(Gdx.graphics.width.toFloat() / 2f, Gdx.graphics.height.toFloat() / 2f, 0f)
    }

    private var goingToNextScreen = false
    private var nextScreen: Screen? = null

    /* State variables */
    private var touchPoint = Vector3()
    private var batch = SpriteBatch()
    private var fadeTime = 0f
    /**
     * Starts as true, so every new screen begins fully black and fades in.
     */
    private var enteringScreen = true

    /* Lifecycle functions */
    abstract fun renderScreen(delta: Float)

    override fun show() {}

    override fun hide() {}

    override fun pause() {}

    override fun resume() {}

    override fun dispose() {
        batch.dispose()
    }

    /**
     * Drawn after the stage but beneath the fade overlay.
     */
    open fun frontRender(delta: Float) {

    }

    /**
     * Resetting fadeTime and clearing enteringScreen ensures that a call during the fade in starts
     * the fade out from zero.
     */
    fun nextScreen(screen: Screen?) {
        fadeTime = 0f
        enteringScreen = false
        goingToNextScreen = true
        nextScreen = screen

        // Because it is added last, this transparent image sits above the other actors and becomes
        // the stage's hit target within its bounds while the fade runs.
        stage.addActor(Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0f)).apply {
            // Cover the whole stage during the transition.
            setBounds(0f, 0f, 220f, 452f)
        })
    }

    override fun render(delta: Float) {
        var delta = delta
        // A long frame, for example 0.5 s, counts as 0.1 s, so each fade still takes at least five
        // frames.
        if (delta > 0.1f) delta = 0.1f  // Cap the frame time

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D)

        renderScreen(delta)

        try {
            stage.act(delta)
            stage.draw()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        frontRender(delta)

        // Fade in example: at fadeTime 0.25 the alpha is 1 - 0.25 * 2 = 0.5; at 0.5 it reaches 0
        // and the fade in ends.
        if (enteringScreen) {
            fadeTime += delta
            // This is zero only when this frame's delta is zero.
            if (fadeTime == 0f) {
                fadeAlpha = 1f
            } else {
                // The two clamps keep the alpha within 0 to 1.
                fadeAlpha = 1 - fadeTime * (1f / FADE_DURATION)
                fadeAlpha = if (fadeAlpha < 0) 0f else fadeAlpha
                fadeAlpha = if (fadeAlpha > 1) 1f else fadeAlpha
            }
            if (fadeTime >= FADE_DURATION) {
                fadeTime = FADE_DURATION
                enteringScreen = false
            }
            batch.begin()
            batch.enableBlending()
            // Bounds are recomputed every frame, so the overlay follows the current screen size.
            blackSquareSprite.setBounds(guiCam.position.x - Gdx.graphics.width / 2, guiCam.position.y - Gdx.graphics.height / 2,
                    Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
            blackSquareSprite.draw(batch, fadeAlpha)
            batch.end()
        }

        // Fade out example: at fadeTime 0.25 the alpha is 0.25 * 2 = 0.5, and the overlay grows
        // darker until the switch.
        if (goingToNextScreen) {
            fadeTime += delta
            if (fadeTime == 0f) {
                fadeAlpha = 0f
            } else {
                fadeAlpha = fadeTime * (1f / FADE_DURATION)
                fadeAlpha = if (fadeAlpha < 0) 0f else fadeAlpha
                fadeAlpha = if (fadeAlpha > 1) 1f else fadeAlpha
            }
            if (fadeTime >= FADE_DURATION) {
                fadeTime = FADE_DURATION
                // Properly dispose the screen
                val old = game.screen
                // In libGDX, Game.setScreen hides the old screen and shows the new one before the
                // old one is disposed here.
                game.setScreen(nextScreen)
                old.dispose()
                goingToNextScreen = false
                // Returning skips drawing the overlay on the frame that switches screens.
                return
            }
            batch.begin()
            batch.enableBlending()
            blackSquareSprite.setBounds(guiCam.position.x - Gdx.graphics.width / 2, guiCam.position.y - Gdx.graphics.height / 2,
                    Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
            blackSquareSprite.draw(batch, fadeAlpha)
            batch.end()
        }
    }

    override fun resize(width: Int, height: Int) {

    }

    companion object {
        /**
         * Measured in seconds, like the render delta.
         */
        private const val FADE_DURATION = 0.5f
    }
}
