/*
 * Converts a point between sprite world coordinates and stage actor coordinates, and each function
 * undoes the other.
 */
package com.daltevik.doggo.views

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2

/**
 * Example: with the camera at its starting position (110, 226), a point maps to itself.
 */
fun spriteToActorLocation(location: Vector2, camera: OrthographicCamera)
        = Vector2(
        location.x - camera.position.x + 110f,
        location.y - camera.position.y + 226f)

fun actorToSpriteLocation(location: Vector2, camera: OrthographicCamera)
        = Vector2(
        location.x + camera.position.x - 110f,
        location.y + camera.position.y - 226f)
