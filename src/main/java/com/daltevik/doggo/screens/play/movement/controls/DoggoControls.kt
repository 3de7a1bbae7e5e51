/*
 * Switches between the D-pad and the swipe touchpad based on the saved controls setting. refresh
 * hides the unused control and, for D-pad layouts, moves the pad to the left or right area before
 * showing it. Showing this UI reruns refresh so a changed setting takes effect, and hiding it
 * hides both controls.
 */
package com.daltevik.doggo.screens.play.movement.controls

import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.movement.GameScreenMovementController
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI

class DoggoControls(stageScreen: StageScreen, controller: GameScreenMovementController) : StageScreenUI(stageScreen) {
    /**
     * Both controls are built once around the same controller, and only their placement and
     * visibility change afterwards.
     */
    private val touchpadArea = TouchpadArea(stageScreen, controller)
    private val dpad = DPad(stageScreen, controller)

    override fun refresh() {
        when (localFile.controlsType) {
            ControlsType.RIGHT_DPAD -> {
                touchpadArea.hide()

                dpad.setControlsTypeBounds(ControlsType.RIGHT_DPAD)
                dpad.show()
            }

            ControlsType.LEFT_DPAD -> {
                touchpadArea.hide()

                dpad.setControlsTypeBounds(ControlsType.LEFT_DPAD)
                dpad.show()
            }

            ControlsType.SWIPE_JOYSTICK -> {
                dpad.hide()

                touchpadArea.show()
            }
        }
    }

    override fun onShow() {
        refresh()
    }

    override fun onHide() {
        touchpadArea.hide()
        dpad.hide()
    }

    override fun timePassed(deltaTime: Float) {
    }
}
