/*
 * Spawns number labels over a rectangle on the stage and floats them upward until they expire.
 * addDamageNumber builds and positions a Label relative to the camera, adds it to the stage and
 * records its remaining life in timeLeft. timePassed decrements each entry, nudges its label up,
 * and drops it from both the map and the stage once the time runs out.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.GameScreenCameraController
import com.daltevik.doggo.screens.play.ui.GameScreenRefreshManager
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class DamageNumbersUI(
    stageScreen: StageScreen,
    private val refreshManager: GameScreenRefreshManager? = null,
    private val cameraController: GameScreenCameraController? = null,
    private val fontScale: Float = 1f
) : StageScreenUI(stageScreen) {

    /**
     * Seconds left for each label that has been added to the stage and not yet expired.
     */
    private val timeLeft: ConcurrentHashMap<Actor, Float> = ConcurrentHashMap()

    fun addDamageNumber(number: Int, bounds: Bounds) {
        try {
            // A null refreshManager never suppresses numbers.
            if (refreshManager?.isShowingScreenMenu() == true) {
                return
            }

            // Zero, negative and values above two billion are silently ignored.
            if (number <= 0 || number > 2_000_000_000) {
                return
            }

            val label = Label(number.toString(), assets.skin)

            label.setFontScale(fontScale)

            label.pack()

            // x lands in the middle three quarters of the width, y between half and three quarters
            // of the height; e.g. width 16 gives x from bounds.x+2 to bounds.x+14, before
            // centring.
            val x = bounds.x + bounds.width / 8 + Random.nextFloat() * bounds.width * 3f / 4
            val y = bounds.y + bounds.height / 2 + Random.nextFloat() * bounds.height / 4

            // Convert world coordinates to screen coordinates relative to the camera's default centre
            val camPos = cameraController?.camera?.position ?: Vector3(110f, 226f, 0f)

            // Offsets by the camera's distance from (110, 226), so with the camera there the label
            // centres horizontally on x at its world position.
            label.x = x - label.width / 2 - camPos.x + 110
            label.y = y - camPos.y + 226f

            label.touchable = Touchable.disabled

            stageScreen.stage.addActor(label)

            timeLeft[label] = DURATION
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun timePassed(delta: Float) {
        // Iterating a snapshot of the keys lets entries be removed inside the loop.
        for (it in timeLeft.keys.toSet()) {
            val total = (timeLeft[it] ?: 0f) - delta

            if (total <= 0) {
                timeLeft.remove(it)
                it.remove()
                continue
            }

            // Rises a fixed 0.25 units per call, independent of delta.
            it.y += MOVEMENT_SPEED
            timeLeft[it] = total
        }
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    companion object {
        private const val DURATION = 1f

        private const val MOVEMENT_SPEED = 0.25f
    }

}
