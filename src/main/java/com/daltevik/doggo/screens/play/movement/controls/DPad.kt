/*
 * Builds a five-button on-screen directional pad that drives the movement controller. Each arrow
 * starts a move on touch down and stops it on touch up, while the center button passes on release.
 * Every touch first applies the NO_AUTO skill duration to global state. The pad sits in one of two
 * fixed areas chosen by the control layout, and its square is split into a three-by-three grid
 * with buttons on the cross.
 */
package com.daltevik.doggo.screens.play.movement.controls

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.movement.GameScreenMovementController
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds

/**
 * Side of the whole pad square, and each button takes a third of it, about 48.89.
 */
private const val dpadDimension = 146.66667f
private const val padding = 5f

private val leftBounds = Bounds(
    x = padding,
    y = 57f,
    width = dpadDimension,
    height = dpadDimension,
)

private val rightBounds = Bounds(
    x = 68.33333f,
    y = 57f,
    width = dpadDimension,
    height = dpadDimension,
)

class DPad(stageScreen: StageScreen, private val controller: GameScreenMovementController) : StageScreenUI(stageScreen) {
    private val left: Button
    private val right: Button
    private val up: Button
    private val down: Button
    private val center: Button

    init {
        with(assets.menuTextures) {
            left = createButton(dPadLeftDefault, dPadLeftPressed, { controller.move(GameScreenAction.LEFT) }, { controller.stop(GameScreenAction.LEFT) })
            right = createButton(dPadRightDefault, dPadRightPressed, { controller.move(GameScreenAction.RIGHT) }, { controller.stop(GameScreenAction.RIGHT) })
            up = createButton(dPadUpDefault, dPadUpPressed, { controller.move(GameScreenAction.UP) }, { controller.stop(GameScreenAction.UP) })
            down = createButton(dPadDownDefault, dPadDownPressed, { controller.move(GameScreenAction.DOWN) }, { controller.stop(GameScreenAction.DOWN) })
            // The center button does nothing on press and sends both move and stop for PASS on
            // release, so each tap passes exactly once.
            center = createButton(dPadCenterDefault, dPadCenterPressed, {}, { controller.move(GameScreenAction.PASS); controller.stop(GameScreenAction.PASS) })
        }
    }

    // Function to create a button with custom touch down and touch up listeners
    private fun createButton(
        defaultTexture: Texture,
        pressedTexture: Texture,
        onTouchDown: () -> Unit,
        onTouchUp: () -> Unit
    ): Button {
        val button = Button(TextureRegionDrawable(defaultTexture), TextureRegionDrawable(pressedTexture))

        allActors.add(button)

        // Create a touch event listener
        val touchDownListener = object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, buttonValue: Int): Boolean {
                // Apply skill duration when touched
                GlobalState.applySkillDuration(Skill.NO_AUTO)

                onTouchDown()

                // In scene2d a listener must return true from touchDown to receive the matching
                // touchUp, so without it the stop callback would never fire.
                return true
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, buttonValue: Int) {
                onTouchUp()
            }
        }
        button.addListener(touchDownListener)
        return button
    }

    // LEFT_DPAD gets the left area, and any other value, including SWIPE_JOYSTICK, falls to the
    // right area.
    fun setControlsTypeBounds(controlsType: ControlsType) {
        val bounds = when (controlsType) {
            ControlsType.LEFT_DPAD -> leftBounds
            else -> rightBounds
        }

        this.setBounds(bounds.x, bounds.y, bounds.width, bounds.height)
    }

    // Columns use width / 3 and rows use height / 3. For the left area (x 5, y 57, side 146.67)
    // the cell is 48.89 and the center column starts at 53.89. Down sits at y 57, left, center and
    // right at y 105.89, and up at y 154.78. Right starts at x 102.78.
    private fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        val dpadBtn = height / 3
        val dpadBtnY = y + dpadBtn
        val dpadBtnX = width / 3
        left.setBounds(x, dpadBtnY, dpadBtnX, dpadBtn)
        right.setBounds(x + width * 2 / 3, dpadBtnY, dpadBtnX, dpadBtn)

        val sideExcluded = x + dpadBtnX
        val topExcluded = y + dpadBtn
        up.setBounds(sideExcluded, topExcluded + dpadBtn, dpadBtnX, dpadBtn)

        down.setBounds(sideExcluded, y, dpadBtnX, dpadBtn)
        center.setBounds(sideExcluded, topExcluded, dpadBtnX, dpadBtn)
    }

    // No work is done on show, on hide or per frame, because the buttons react only through their
    // listeners.
    override fun onHide() {
    }

    override fun onShow() {
    }

    override fun timePassed(deltaTime: Float) {
    }
}
