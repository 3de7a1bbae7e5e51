/*
 * Glides an orthographic camera toward a room at a fixed speed. moveCameraToRoom sets the target
 * and marks the camera as moving. moveCamera, called each frame, steps toward the target and, on
 * arrival, snaps to it exactly and unpauses the auto doggo.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.screens.play.room.IRoom
import kotlin.math.sqrt

private const val cameraSpeed = 600f

class GameScreenCameraController(
    val camera:OrthographicCamera
) {
    private lateinit var destination: Vector2
    var isMoving = false
        private set

    /**
     * Requires moveCameraToRoom to have run first, because destination is lateinit.
     */
    fun teleportCameraToDestination() {
        isMoving = false
        camera.translate(destination.x - camera.position.x, destination.y - camera.position.y)
        camera.update()
    }


    fun moveCameraToRoom(room: IRoom) {
        isMoving = true
        // Room location (2,3) maps to (150, 234).
        destination = Vector2(
            room.location.first * 20f + 110f,
            room.location.second * 20f + 226f - 52f
        )
    }

    fun moveCamera(delta: Float, state: GameScreenState) {
        if (!isMoving) return
        val xDif = destination.x - camera.position.x
        val yDif = destination.y - camera.position.y
        val distanceToTravelThisFrame = (cameraSpeed * delta)
        val distanceToEnd = sqrt((xDif * xDif) + (yDif * yDif))
        // Snapping once the step reaches the target prevents overshoot, and it avoids dividing by
        // a zero distance.
        if (distanceToTravelThisFrame >= distanceToEnd) {
            teleportCameraToDestination()
            state.autoDoggo.unpause()
        } else {
            val fraction = distanceToTravelThisFrame / distanceToEnd
            camera.translate(xDif * fraction, yDif * fraction)
            camera.update()
        }
    }
}
