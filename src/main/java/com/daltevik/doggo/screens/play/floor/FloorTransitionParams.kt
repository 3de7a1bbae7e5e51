/*
 * Moves the game from one floor to the next in three phases, advanced by calls to applyDelta.
 * First fadeOut falls from 1 to 0. Then a single call puts the player, the pet, the camera and the
 * music on newFloor. Then fadeIn rises from 0 to 1 and the auto player is unpaused. The fade
 * getter gives whichever value is active.
 */
package com.daltevik.doggo.screens.play.floor

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState

class FloorTransitionParams(
    val tower: Tower,
    val nextFloor: Int,
    private var fadeOut: Float = 1f,
    var fadeIn: Float = 0f,
    private val newFloor: Floor,
) {

    /**
     * With delta 0.4, fadeOut goes to 0.6, then 0.2, then is clamped to 0. The fourth call moves
     * the floor and sets fadeIn to 0.4, then it reaches 0.8, and then it is clamped to 1 and the
     * auto player unpauses. If delta is 0 at the move step, fadeIn stays at 0 and the move runs
     * again on the next call.
     */
    fun applyDelta(delta: Float, gameState: GameScreenState) {
        val originalFadeIn = fadeIn
        when {
            // fade out
            fadeOut > 0 -> {
                fadeOut -= delta
                if (fadeOut < 0) {
                    fadeOut = 0f
                }
            }
            // move floor
            fadeOut == 0f && fadeIn == 0f -> {
                fadeIn += delta
                if (fadeIn > 1f) {
                    fadeIn = 1f
                }

                // currentFloor must be set before getStartLocation is read from it, and
                // previousLocation is made equal to location so no position from the old floor
                // remains.
                gameState.currentFloor = newFloor
                gameState.floorIndex = nextFloor
                gameState.wsMovementController.floorIndex = nextFloor
                println("Moving to floor index ${gameState.floorIndex}")
                gameState.player.location = gameState.currentFloor.getStartLocation(GlobalState.userDoggoName())
                gameState.player.previousLocation = gameState.player.location
                if (GlobalState.currentHp <= 0) {
                    gameState.player.multiplayerRevive(gameState)
                } else {
                    gameState.player.resetAnimation()
                }
                gameState.wsMovementController.playerTeleport(gameState.player.location)

                with(gameState.player.pet) {
                    if (this != null) {
                        this.location = gameState.player.location
                        this.resetAnimation()
                        gameState.wsMovementController.petTeleport(this.location)
                    }
                }

                gameState.cameraController.moveCameraToRoom(gameState.currentFloor.currentRoom())
                gameState.cameraController.teleportCameraToDestination()
                gameState.currentFloor.currentRoom().playMusic(gameState.tower)
                gameState.currentFloor.speakRoomAccessibilityText()
                gameState.multiplayerDisplay.initializeNewEnemies(gameState.currentFloor)
            }
            // fade in
            fadeOut == 0f -> {
                fadeIn += delta
                if (fadeIn > 1f) {
                    fadeIn = 1f
                    gameState.autoDoggo.unpause()
                }
            }
        }
        if (originalFadeIn != 1f && fadeIn == 1f) {
            gameState.autoDoggo.unpause()
        }
    }

    /**
     * Reads fadeOut while it is above 0, so the value runs from 1 down to 0 and back up to 1 over
     * the transition.
     */
    val fade: Float get() = if (fadeOut == 0f) fadeIn else fadeOut
}
