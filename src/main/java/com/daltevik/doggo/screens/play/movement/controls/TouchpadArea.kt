/*
 * Provides a floating touch joystick over an invisible 220 by 360 area whose lower-left corner is
 * at (0, 52) on the stage. A press there spawns a fresh Touchpad centred on the finger. Dragging
 * turns the knob's dominant axis into one of four directions sent to the movement controller.
 * Lifting the finger removes the pad and stops movement. The shared currentDirection carries the
 * last reported direction from the pad's change listener to the release handler, which then clears
 * it.
 */
package com.daltevik.doggo.screens.play.movement.controls

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.movement.GameScreenMovementController
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.util.triggerClicked
import kotlin.math.abs

class TouchpadArea(
    stageScreen: StageScreen,
    private val controller: GameScreenMovementController,
) : StageScreenUI(stageScreen) {

    /**
     * Reassigned on every press by resetTouchpad; the pad built in init only gives the property a
     * value until then and is never added to the stage.
     */
    private var touchpad: Touchpad
    /**
     * Direction last reported by the pad's listener, PASS when neither axis dominates, and null
     * between gestures; touchUp reads it to decide what to stop.
     */
    private var currentDirection: GameScreenAction? = null

    init {
        touchpad = Touchpad(0f, assets.skin)

        // Fully transparent, so the area catches touches without being visible.
        val touchpadAreaTexture =
            ColorTextureCache.getTexture(Color.WHITE, alpha = 0f)
        val image =
            Image(touchpadAreaTexture).apply {
                setBounds(0f, 52f, 220f, 360f)
                addListener(
                    object : InputListener() {
                        override fun touchDown(
                            event: InputEvent,
                            x: Float,
                            y: Float,
                            pointer: Int,
                            button: Int,
                        ): Boolean {
                            // Drops any pad still on the stage and builds a new one with its own
                            // listener, so knob state never carries over between presses.
                            resetTouchpad()
                            // x and y are local to the image, so adding the image's origin gives
                            // stage coordinates, and subtracting half the pad size centres the pad
                            // on the finger; e.g. a touch at local (100, 200) with a 100 by 100
                            // pad places it at (50, 202).
                            touchpad.setPosition(
                                x - touchpad.width / 2 + this@apply.x,
                                y - touchpad.height / 2 + this@apply.y,
                            )
                            this@apply.stage.addActor(touchpad)
                            // Only the press: its touch focus lets the pad follow the drag until the real release.
                            touchpad.triggerClicked(touchUp = false)
                            // Returning true makes this listener receive the matching touchUp.
                            return true
                        }

                        override fun touchUp(
                            event: InputEvent,
                            x: Float,
                            y: Float,
                            pointer: Int,
                            button: Int,
                        ) {
                            touchpad.remove()
                            // A gesture that ended with the axes tied sends PASS once here,
                            // because the change listener only records PASS without moving.
                            if (currentDirection == GameScreenAction.PASS) {
                                GlobalState.applySkillDuration(Skill.NO_AUTO)
                                controller.move(GameScreenAction.PASS)
                            }
                            // Stops whatever was last sent; a press that never reported a
                            // direction stops PASS.
                            controller.stop(currentDirection ?: GameScreenAction.PASS)
                            // Cleared so the next pad starts with no direction and its first axis
                            // change always reaches the controller.
                            currentDirection = null
                        }
                    },
                )
            }
        allActors += image
    }

    private fun resetTouchpad() {
        touchpad.remove()
        touchpad =
            Touchpad(1f, assets.skin).apply {
                // don't listen to touch
                this.touchable = Touchable.disabled

                // The knob springs back to the centre when the touch ends.
                this.resetOnTouchUp = true
                this.addListener(
                    object : ChangeListener() {
                        override fun changed(
                            event: ChangeEvent,
                            actor: Actor,
                        ) {
                            val touchpad = actor as Touchpad
                            // The larger absolute knob offset picks the axis and its sign picks
                            // the direction; e.g. knobPercentX 0.6 and knobPercentY -0.3 give
                            // RIGHT, while 0.5 and -0.5 tie and give PASS, as does a centred knob
                            // at 0 and 0.
                            val xp = abs(touchpad.knobPercentX)
                            val yp = abs(touchpad.knobPercentY)
                            if (xp > yp) {
                                if (touchpad.knobPercentX > 0) {
                                    checkDirection(GameScreenAction.RIGHT)
                                } else {
                                    checkDirection(GameScreenAction.LEFT)
                                }
                            } else if (yp > xp) {
                                if (touchpad.knobPercentY > 0) {
                                    checkDirection(GameScreenAction.UP)
                                } else {
                                    checkDirection(GameScreenAction.DOWN)
                                }
                            } else {
                                // pass
                                currentDirection = GameScreenAction.PASS
                            }
                        }

                        // Sends a move only when the direction changes, so steady dragging along
                        // one axis does not repeat the same move; NO_AUTO's duration is applied
                        // before each move.
                        private fun checkDirection(newDirection: GameScreenAction) {
                            if (currentDirection != newDirection) {
                                currentDirection = newDirection
                                GlobalState.applySkillDuration(Skill.NO_AUTO)
                                controller.move(newDirection)
                            }
                        }
                    },
                )
            }
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    /**
     * Nothing runs per frame, because moves are pushed by the pad's change events.
     */
    override fun timePassed(delta: Float) {
    }
}
