/*
 * Builds the opening cutscene: a running squirrel enters along a fixed slope with each player's
 * doggo sprites in formation behind it, everyone reaches a spot near mid in the first window, then
 * all continue along the same vector in the second. Every position is precomputed once in
 * file-level values, and getAnimation pairs each animation with its time window. Chat is off,
 * actors and particles are empty, and the music follows the tower.
 */
package com.daltevik.doggo.screens.cutscene.definition

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.audio.background.towerBackgroundMusic
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import kotlin.random.Random

/**
 * Meeting point of the scene; the other positions are offsets from it, so moving it moves
 * everything.
 */
private val mid = Vector2(90f, 245f - 39f)
/**
 * Used as the slope of the squirrel's path: 170 units of x travel change y by about 82.74.
 */
private const val movementAngle = 0.48672566f
private const val spriteVelocity = 100f

/**
 * The exit window begins where the enter window ends, so each sprite hands over from its enter
 * animation to its exit animation at the middle position.
 */
private val enterTimes = 0f to 4f
private val exitTimes = 4f to 6f

/**
 * One slot per player, indexed by the player's position in players, so getAnimation works with at
 * most eight players.
 */
private val middleDoggoLocations =
  listOf(
    Vector2(-20f, 20f),
    Vector2(0f, 45f),
    Vector2(-30f, 43f),
    Vector2(-50f, 10f),
    Vector2(-25f, 60f),
    Vector2(-35f, 0f),
    Vector2(-28f, 80f),
    Vector2(-53f, 55f),
  ).map {
    mid
      .cpy()
      .add(it)
  }

/**
 * The squirrel leads the pack from 40 right of and 22 below mid, at (130, 184).
 */
private val middleSquirrelLocation = Vector2(mid.x + 40f, mid.y - 22f)

/**
 * Starts at x = -40, 170 units left of its middle point, and 170 × slope higher: 184 + 82.74 ≈
 * 266.74, so it runs down and to the right.
 */
private val startingSquirrelLocation = Vector2(-40f, movementAngle * (middleSquirrelLocation.x + 40f) + middleSquirrelLocation.y)

// Doggos are shifted by the same vector the squirrel travels, so they keep their formation behind it.
private val startingDoggoLocations =
  middleDoggoLocations.map {
    Vector2(it.x - (middleSquirrelLocation.x - startingSquirrelLocation.x), it.y - (middleSquirrelLocation.y - startingSquirrelLocation.y))
  }

/**
 * Mirror of the starting offsets: each doggo travels another (170, -82.74) past its middle slot.
 */
private val endingDoggoLocations =
  middleDoggoLocations.map {
    Vector2(it.x + (middleSquirrelLocation.x - startingSquirrelLocation.x), it.y + (middleSquirrelLocation.y - startingSquirrelLocation.y))
  }

/**
 * Adds the first doggo's exit shift to the squirrel's middle point, giving about (300, 101.26).
 */
private val endingSquirrelLocation = middleSquirrelLocation.cpy().add(endingDoggoLocations.first().cpy().sub(middleDoggoLocations.first()))

class StartCutsceneDefinition(private val players: List<List<Sprite>>) : CutSceneDefinition() {
  override fun showChat(): Boolean = false

  // Each player sprite appears twice, once per window, and the squirrel gets a new Sprite for each
  // window.
  override fun getAnimation(batch: SpriteBatch): Map<DoggoAnimation, Pair<Float, Float>> {
    val map = mutableMapOf<DoggoAnimation, Pair<Float, Float>>()
    val doggoEnterAnimation =
      players
        .mapIndexed { index, sprite ->
          val initialRotation = Random.nextFloat() * 10f - 5f
          // All sprites of one player share one path and one initial rotation in [-5, 5), so the
          // layers move as one figure.
          sprite.map {
            DoggoAnimation(
              listOf(it),
              0f,
              batch,
              startingDoggoLocations[index],
              middleDoggoLocations[index],
              startVelocity = spriteVelocity,
              startRotation = -5f,
              endRotation = 5f,
              currentRotation = initialRotation,
              rotationVelocity = 45f,
            )
          }
        }.flatten()
        .associateWith { enterTimes }
    map.putAll(doggoEnterAnimation)
    val squirrelAnimation =
      mapOf(
        DoggoAnimation(
          listOf(Sprite(assets.squirrelRunningTexture)),
          0f,
          batch,
          startingSquirrelLocation,
          middleSquirrelLocation,
          spriteVelocity,
          startRotation = -5f,
          endRotation = 5f,
          currentRotation = Random.nextFloat() * 10f - 5f,
          rotationVelocity = 45f,
        ) to enterTimes,
      )
    map.putAll(squirrelAnimation)

    val doggoExitAnimation =
      players
        .mapIndexed { index, sprite ->
          val initialRotation = Random.nextFloat() * 10f - 5f
          sprite.map {
            DoggoAnimation(
              listOf(it),
              0f,
              batch,
              middleDoggoLocations[index],
              endingDoggoLocations[index],
              spriteVelocity,
              startRotation = -5f,
              endRotation = 5f,
              currentRotation = initialRotation,
              rotationVelocity = 45f,
            )
          }
        }.flatten()
        .associateWith { exitTimes }
    map.putAll(doggoExitAnimation)

    val squirrelExitAnimation =
      mapOf(
        DoggoAnimation(
          listOf(Sprite(assets.squirrelRunningTexture)),
          0f,
          batch,
          middleSquirrelLocation,
          endingSquirrelLocation,
          spriteVelocity,
          startRotation = -5f,
          endRotation = 5f,
          currentRotation = Random.nextFloat() * 10f - 5f,
          rotationVelocity = 45f,
        ) to exitTimes,
      )

    map.putAll(squirrelExitAnimation)

    return map
  }

  override fun getBackgroundMusic(tower: Tower): DoggoBackgroundMusicType = towerBackgroundMusic(tower)

  override fun getActors(screen: CutsceneScreen): Map<Actor, Float> = mapOf()

  override fun getParticles(): Map<ParticleEffect, Float> = mapOf()
}
