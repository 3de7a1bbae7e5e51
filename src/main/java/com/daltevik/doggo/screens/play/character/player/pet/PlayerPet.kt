/*
 * Drives a pet that follows the player and, once past stage 1, attacks enemies. On each turn,
 * takeTurn either attacks the first enemy in range, or steps one tile toward a destination. An
 * attack reports itself through the movement controller and starts a projectile animation. A step
 * rebuilds the wobbling sprite animation and counts the step through PetStepsHandler. The stage
 * comes from the pet's step count in GlobalState, so texture and damage change as the thresholds
 * are passed. render must run every frame to advance the animations and the step throttle.
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getPet
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.enemy.closestLegalDestination
import com.daltevik.doggo.screens.play.character.enemy.findNextMoveToDestination
import com.daltevik.doggo.screens.play.character.enemy.locationDistance
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.room.RoomItem
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class PlayerPet(
  val id: String,
  val type: ItemType,
  var location: Pair<Int, Int>,
  val batch: SpriteBatch,
  stageScreen: StageScreen
) : RoomItem {
  /**
   * Construction fails if the asset map has no textures for this type.
   */
  private val textures = assets.petTextures[type]!!
  private val petStepsHandler = PetStepsHandler(stageScreen)
  /**
   * Holds the last horizontal direction, where true means moving right in x.
   */
  private var facing = false
  lateinit var animation: DoggoAnimation
  /**
   * Set only while a shot is in flight; render clears it when the shot arrives.
   */
  private var projectileAnimation: DoggoAnimation? = null

  init {
    resetAnimation()
  }

  /**
   * Reads the steps from GlobalState on every call instead of caching the stage.
   */
  private fun stage(): Int = playerPetStage(GlobalState.getPet(id)!!.steps)

  private fun pickTexture() = textures.pickTexture(stage())

  /**
   * Targets the player's previous tile when the room has no enemies or the pet is at stage 1.
   * Otherwise it targets the nearest enemy.
   */
  private fun destination(gameState: GameScreenState) =
    gameState.currentFloor.currentRoom().enemies.let { enemies ->
      if (enemies.isEmpty() || stage() == 1)
        gameState.player.previousLocation
      else
        enemies.reduce { enemy1, enemy2 ->
          if (locationDistance(enemy1.location(), location) <= locationDistance(
              enemy2.location(),
              location
            )
          ) {
            enemy1
          } else {
            enemy2
          }
        }.location()
    }

  fun takeTurn(gameState: GameScreenState) {
    // Takes the first enemy in range by list order, which is not necessarily the nearest.
    val enemy =
      gameState.currentFloor.currentRoom().enemies.firstOrNull {
        locationDistance(it.location(), location) <= petAttackRange(type)
      }

    if (stage() > 1 && enemy != null) {
      gameState.wsMovementController.petAttack(
        location, GameScreenAction.PASS, enemy, petDamage(type, stage())
      )
      doAttack(enemy, gameState)
    } else {
      moveTowards(destination(gameState), gameState)
    }
  }

  private fun doAttack(enemy: IEnemy, gameState: GameScreenState) {
    if (type == ItemType.FROZEN_LEMON_CANNON) DoggoSounds.playSound(DoggoSoundEffectsType.CANNON_FIRING)
    projectileAnimation = DoggoAnimation(
      listOf(Sprite(textures.projectile)),
      0f,
      batch,
      location.toVector(),
      enemy.location().toVector(),
      petProjectileSpeed(type)
    )

    // Damage applies at once; the projectile is only visual.
    enemy.takeDamage(petDamage(type, stage()), gameState)
  }

  private fun moveTowards(destination: Pair<Int, Int>, gameState: GameScreenState) {
    val currentLocation = location
    // Snaps the destination to a reachable tile, then takes one step toward it. If either call
    // gives null, the pet stays put: no animation, no step and no move report.
    val newLocation =
      closestLegalDestination(this, destination, gameState)
        .let {
          if (it == null) return
          findNextMoveToDestination(this, it, gameState) ?: return
        }

    this.location = newLocation

    // Carries over the rotation state so the wobble continues instead of restarting on every move.
    val currentAnimation = animation
    animation = DoggoAnimation(
      listOf(
        Sprite(pickTexture()).also {
          if (needsFlip(currentLocation, this.location)) {
            it.flip(true, false)
          }
        }
      ),
      0f,
      batch,
      currentLocation.toVector(),
      this.location.toVector(),
      200f,
      startRotation = currentAnimation.rotationInfo.start,
      endRotation = currentAnimation.rotationInfo.end,
      currentRotation = currentAnimation.rotationInfo.current,
      rotationVelocity = currentAnimation.rotationInfo.velocity,
      loopRotation = true
    )

    // Counted only after a real move, because the early returns above skip it.
    petStepsHandler.step()

    // A horizontal change takes priority over a vertical one. For example, moving from (3,4) to
    // (4,4) sends RIGHT.
    var action = GameScreenAction.PASS

    if (this.location.first > currentLocation.first) {
      action = GameScreenAction.RIGHT
    } else if (this.location.first < currentLocation.first) {
      action = GameScreenAction.LEFT
    } else if (this.location.second > currentLocation.second) {
      action = GameScreenAction.UP
    } else if (this.location.second < currentLocation.second) {
      action = GameScreenAction.DOWN
    }

    // Reports the tile the pet moved from, not the new one.
    gameState.wsMovementController.petMove(currentLocation, action)
  }

  /**
   * When x is unchanged, it returns the remembered facing, so vertical moves keep the last flip.
   */
  private fun needsFlip(location: Pair<Int, Int>, destination: Pair<Int, Int>): Boolean {

    if (location.first < destination.first) {
      facing = true
    }
    if (location.first > destination.first) {
      facing = false
    }

    return facing
  }

  /**
   * Shows the pet still at its tile, with a rotation looping between -5 and 5 at velocity 45. The
   * init block calls this to set the lateinit animation.
   */
  fun resetAnimation(flip: Boolean = false) {
    animation =
      DoggoAnimation(
        listOf(Sprite(pickTexture()).also { if (flip) it.flip(true, false) }),
        0f,
        batch,
        location.toVector(),
        startRotation = -5f,
        endRotation = 5f,
        currentRotation = 0f,
        rotationVelocity = 45f,
        loopRotation = true
      )
  }

  /**
   * Advances the step throttle first, then drops the projectile once it has reached its target
   * point.
   */
  fun render(delta: Float) {
    petStepsHandler.timePassed(delta)
    animation.render(delta)
    projectileAnimation?.render(delta)
    if (projectileAnimation?.locationReached == true) projectileAnimation = null
  }

  override fun location(): Pair<Int, Int> {
    return location
  }
}
