/*
 * Replays one remote participant, either another player or their pet, from websocket movement
 * messages, and draws it on the multiplayer game screen. addMovement queues message batches by
 * sequence number. On each frame, render advances the sprite animations. Once an animation
 * finishes and 0.15 s have passed, processNextMovement plays a single action: it moves, attacks,
 * teleports or dies, and it can damage the local player or enemies, start skill effects, climb
 * floors and advance floor turns. Attacks animate in two phases before returning to an idle
 * wobble, and an optional name tag and health bar follow the sprite.
 */
package com.daltevik.doggo.screens.play.multiplayer.display

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocket
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.doAttack2Animation
import com.daltevik.doggo.screens.play.character.doAttackAnimation
import com.daltevik.doggo.screens.play.character.doMoveAnimation
import com.daltevik.doggo.screens.play.character.doWeaponAnimation
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.player.PlayerItem
import com.daltevik.doggo.screens.play.skill.activation.magicSkillActivationList
import com.daltevik.doggo.screens.play.skill.activation.weaponSkillActivationList
import com.daltevik.doggo.screens.play.ui.NameTagUI
import com.daltevik.doggo.screens.tower.maxFloors
import com.daltevik.doggo.views.actorToSpriteLocation
import com.daltevik.doggo.views.sprite.HealthBar
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

/**
 * When checkSequence is false, every incoming movement is queued, whatever its sequence number.
 */
class MultiplayerSingleDisplay(
  nameTag: String?,
  title: TitleType?,
  private var sprites: List<Sprite>,
  private var weaponTexture: Texture?,
  initialLocation: Pair<Int, Int>,
  private val batch: SpriteBatch,
  private var enemies: Map<String, MultiplayerSingleEnemyDisplay>,
  private val gameScreenState: GameScreenState,
  val isPet: Boolean,
  private val checkSequence: Boolean = true,
  private val visuals: DoggoVisuals? = null,
) {

  /**
   * Holds one animation per sprite; render judges completion by the first element only.
   */
  lateinit var currentAnimation: List<DoggoAnimation>
  private var doingAttackAnimation = false
  private var doingAttack2Animation = false

  private val actionsQueue = mutableListOf<MovementWebSocket>()
  /**
   * Only LEFT or RIGHT actions change this, and updateTextures reads it to decide whether new
   * sprites must be flipped.
   */
  private var lastXDirection: GameScreenAction = if (isPet) GameScreenAction.LEFT else GameScreenAction.RIGHT
  private var currentLocation: Pair<Int, Int> = initialLocation
  private val currentActions = mutableListOf<MovementWebSocketAction>()
  /**
   * Starting at Int.MIN_VALUE means the first movement is treated as new unless its own sequence
   * is Int.MIN_VALUE.
   */
  private var lastSequence: Int = Int.MIN_VALUE
  private var disabled = false
  /**
   * Set by updateTextures so the idle animation is rebuilt with the new sprites once the queue is
   * empty; processing an action clears it, because the new animations already use the current
   * sprites list.
   */
  private var spriteRefreshed = false
  /**
   * The tag tracks sprites[0] through an anonymous PlayerItem, so it follows whatever sprite list
   * is current, and the refresh manager keeps it updated.
   */
  private val nameTagUi: NameTagUI? = if (nameTag == null) null else NameTagUI(
    state = gameScreenState,
    camera = gameScreenState.cameraController.camera,
    nonoverlappingBoxes = gameScreenState.nonoverlappingBoxes,
    screenBorderPad = 4f,
  ).also { nameTagUi ->
    val playerTitle = title
    val player = object : PlayerItem {
      override fun getTitle() = playerTitle
      override fun getDisplayName(): String = nameTag
      override fun vectorLocation() = Vector2(this@MultiplayerSingleDisplay.sprites[0].x, this@MultiplayerSingleDisplay.sprites[0].y)
      override fun vectorSize() = Vector2(this@MultiplayerSingleDisplay.sprites[0].width, this@MultiplayerSingleDisplay.sprites[0].height)
      // Reads the outer isDead field at call time, so the tag reflects deaths and revivals as they
      // happen.
      override fun isDead() = isDead
    }
    nameTagUi.setPlayer(player)
    nameTagUi.show()

    gameScreenState.refreshManager.addRefreshingUi(nameTagUi)
  }

  /**
   * resetAnimation reads sprites, batch and currentLocation, all of which are initialised above
   * this block.
   */
  init {
    resetAnimation()
  }

  /**
   * Pets get no health bar; a player's bar is sized to the name tag, or to zero without one, and
   * has an unbounded maximum.
   */
  private var healthBar: HealthBar? = if (isPet) null else { HealthBar(batch, nameTagUi?.width() ?: 0f, nameTagUi?.height() ?: 0f, Float.POSITIVE_INFINITY, true) }

  private var isBossRoom = false
  private var isDead = false

  fun isDisabled() = disabled

  fun disable() {
    disabled = true
    nameTagUi?.hide()
  }

  fun enable() {
    disabled = false
    nameTagUi?.show()
  }

  fun setIsBossRoom(isBossRoom: Boolean) {
    this.isBossRoom = isBossRoom
  }

  fun location() = currentLocation
  fun isDead() = isDead

  fun setEnemies(enemies: Map<String, MultiplayerSingleEnemyDisplay>) {
    this.enemies = enemies
  }

  /**
   * Builds the idle pose: each sprite rocks between -5 and 5 degrees at 45 degrees per second in a
   * loop, and both attack flags are cleared.
   */
  private fun resetAnimation() {
    doingAttackAnimation = false
    doingAttack2Animation = false
    currentAnimation = sprites.map {
      DoggoAnimation(
        listOf(it),
        0f,
        batch,
        currentLocation.toVector(),
        startRotation = -5f,
        endRotation = 5f,
        currentRotation = 0f,
        rotationVelocity = 45f,
        loopRotation = true,
      )
    }
  }

  /**
   * Applies only the damage of a movement, with no animation. Entries without takeDamage are
   * skipped. If the local user is among the targets, only the local player is hurt. In a boss
   * room, every target name resolves to the first enemy.
   */
  private fun instantProcessMovement(movement: MovementWebSocket) {
    movement.movement.forEach { movement ->
      if (movement.takeDamage == null) {
        return@forEach
      }

      if (movement.attackTarget.contains(GlobalState.userDoggoName())) {
        gameScreenState.player.takeDamage(movement.takeDamage, gameScreenState)
      } else {
        movement.attackTarget.forEach { attackTarget ->
          val enemy = if (!isBossRoom) enemies[attackTarget] else { enemies.values.firstOrNull() }
          if (enemy == null) {
            return@forEach
          }

          if (enemy.enemy.stats.hp <= 0) {
            // Only the host reports a zero-HP enemy, and only once per enemy, guarded by
            // multiplayerDeathConfirmed.
            if (webSocketClient.isActive() && MultiplayerLobby.isHost && !enemy.enemy.multiplayerDeathConfirmed) {
              enemy.enemy.multiplayerDeathConfirmed = true
              gameScreenState.wsMovementController.playerAssassinate(enemy.enemy)
            }
            return@forEach
          }

          enemy.enemy.takeDamage(movement.takeDamage, gameScreenState)
        }
      }
    }
  }

  fun addMovement(movement: MovementWebSocket) {
    // Stale movements only apply their damage; the queue keeps just the newest one to animate.
    if (lastSequence >= movement.sequence && checkSequence) {
      instantProcessMovement(movement)
    } else {
      lastSequence = movement.sequence
      actionsQueue.add(movement)
    }
    // Example: if a queued movement with sequence 6 has not yet been played when 7 arrives, 6 is
    // removed here and its damage applied at once.
    while (actionsQueue.size > 1) {
      val nextMovement = actionsQueue.removeAt(0)
      instantProcessMovement(nextMovement)
    }
  }

  /**
   * Plays one action per call. When the current batch is used up, the next batch is taken and the
   * location snaps to its startLocation, correcting any drift. With nothing queued, only a pending
   * sprite refresh is handled.
   */
  private fun processNextMovement() {
    var target: Pair<Int, Int>? = null

    if (currentActions.isEmpty()) {
      val nextMovement = actionsQueue.removeFirstOrNull()
      if (nextMovement != null) {
        currentLocation = nextMovement.startLocation
        currentActions.addAll(nextMovement.movement)
      } else {
        if (spriteRefreshed) {
          spriteRefreshed = false
          resetAnimation()
        }
        return
      }
    }

    spriteRefreshed = false
    val movement = currentActions.removeAt(0)

    // The teleport is applied before any animation, so this action starts from the new tile.
    if (movement.teleport != null) {
      currentLocation = movement.teleport
    }

    // A death action ends processing here, so it changes neither facing nor floor turns.
    if (movement.dead) {
      dead()
      return
    }

    // Any non-death action after a death restores the idle animation, acting as a revival.
    if (isDead) {
      resetAnimation()
    }
    isDead = false

    // An action counts as an attack only if it has both targets and damage. Otherwise it is
    // animated as a move, even when it has targets.
    if (movement.attackTarget.isNotEmpty() && movement.takeDamage != null) {
      if (weaponTexture != null) {
        weaponAnimation = doWeaponAnimation(weaponTexture!!, currentLocation, movement.direction, batch, visuals?.weapon ?: ItemType.BROKEN_SWORD)
      }
      doingAttackAnimation = true
      currentAnimation = doAttackAnimation(
        currentLocation,
        movement.direction,
        sprites,
        lastXDirection,
        batch,
        true,
      )
      if (movement.attackTarget.contains(GlobalState.userDoggoName())) {
        gameScreenState.player.takeDamage(movement.takeDamage, gameScreenState)
      } else {
        movement.attackTarget.forEach { attackTarget ->
          val enemy = if (!isBossRoom) enemies[attackTarget] else { enemies.values.firstOrNull() }
          if (enemy == null) {
            return@forEach
          }

          // Records the location of the first enemy that resolves, dead or alive, as the aim point
          // for the skill visual effect.
          if (target == null) {
            target = enemy.enemy.location()
          }

          if (enemy.enemy.stats.hp <= 0) {
            if (webSocketClient.isActive() && MultiplayerLobby.isHost && !enemy.enemy.multiplayerDeathConfirmed) {
              enemy.enemy.multiplayerDeathConfirmed = true
              gameScreenState.wsMovementController.playerAssassinate(enemy.enemy)
            }
            return@forEach
          }

          // Damage is flagged as magic when the skill is a key of the magic activation list.
          val magic = magicSkillActivationList.keys.contains(movement.skill)
          enemy.enemy.takeDamage(movement.takeDamage, gameScreenState, isMagic = magic)
        }

        // The effect starts on the tile in front and aims at the recorded target, or at that same
        // tile when no enemy resolved.
        if (movement.skill != null) {
          val nextLocation = nextLocation(location(), movement.direction)
          (magicSkillActivationList + weaponSkillActivationList)[movement.skill]?.visualEffect(movement.direction, nextLocation, target ?: nextLocation, gameScreenState)
        }
      }
    } else {
      // The move animation starts from the old tile and carries over the current rotation; the
      // location advances only after it is built.
      currentAnimation = doMoveAnimation(
        currentLocation,
        movement.direction,
        sprites,
        lastXDirection,
        batch,
        currentAnimation.first().rotationInfo,
        true,
      )
      currentLocation = nextLocation(currentLocation, movement.direction)
      // A player, but not a pet, stepping onto the local player's tile revives the local player.
      if (!isPet && currentLocation == gameScreenState.player.location) {
        gameScreenState.player.multiplayerRevive(gameScreenState)
      }

      // On the host, a player stepping onto STAIRS_UP below the top floor (floorIndex + 1 !=
      // maxFloors) cancels continuous movement, flushes pending movement and starts the floor-up
      // sequence.
      if (!isPet && MultiplayerLobby.isHost && gameScreenState.floorIndex + 1 != gameScreenState.tower.maxFloors() && gameScreenState.currentFloor.getTileAt(currentLocation) == TileType.STAIRS_UP) {
        gameScreenState.movementState.continuousAction = null
        gameScreenState.wsMovementController.pushMovement()
        gameScreenState.player.movementState = gameScreenState.followupMovement.goFloorUp()
      }
    }

    // Vertical moves keep the previous horizontal facing.
    if (movement.direction == GameScreenAction.LEFT) {
      lastXDirection = GameScreenAction.LEFT
    } else if (movement.direction == GameScreenAction.RIGHT) {
      lastXDirection = GameScreenAction.RIGHT
    }

    // Floor turns advance only for players' non-teleport actions that pass the floorTurn gate and
    // are flagged takesTurn.
    if (!isPet && movement.teleport == null) {
      if (gameScreenState.floorTurn.takeTurn()) {
        if (movement.takesTurn) {
          gameScreenState.currentFloor.takeTurn(gameScreenState)
        }
      }
    }
  }

  /**
   * Shows the body rotated to 180 degrees, upside down, at the current tile.
   */
  private fun dead() {
    isDead = true
    currentAnimation = sprites.map {
      DoggoAnimation(listOf(it), 0f, batch, currentLocation.toVector(), startRotation = 180f)
    }
  }

  /**
   * The second attack phase starts from wherever the first phase's lead sprite currently is.
   */
  private fun doAttack2() {
    doingAttackAnimation = false
    doingAttack2Animation = true
    currentAnimation = doAttack2Animation(
      currentLocation,
      currentAnimation.first().currentLocation,
      sprites,
      batch,
    )
  }

  /**
   * Cleared only when the next movement is processed, so until then it keeps hiding the last body
   * animation.
   */
  private var weaponAnimation: DoggoAnimation? = null
  /**
   * Accumulates frame time and resets only when a movement is processed, so queued actions play at
   * most once every 0.15 s.
   */
  private var actionThrottleDuration = 0f

  /**
   * New sprites are flipped to match a left-facing state; the flag makes the idle animation pick
   * them up once the queue drains.
   */
  fun updateTextures(sprites: List<Sprite>, weaponTexture: Texture?) {
    if (lastXDirection == GameScreenAction.LEFT) {
      sprites.forEach { it.flip(true, false) }
    }

    this.sprites = sprites
    this.weaponTexture = weaponTexture
    spriteRefreshed = true
  }

  fun updateHp(newHp: Float) {
    healthBar?.updateHealthBar(newHp)
  }

  fun render(delta: Float) {
    // A disabled display skips everything, including the name tag and health bar.
    if (disabled) {
      return
    }

    actionThrottleDuration += delta
    // While a weapon swing exists, the last body animation is hidden.
    if (weaponTexture != null) {
      currentAnimation.lastOrNull()?.draw = weaponAnimation == null
    }

    currentAnimation.forEach { it.render(delta) }
    weaponAnimation?.render(delta)
    // Advance once the body or the weapon swing has finished.
    if (currentAnimation.first().locationReached || (weaponAnimation?.rotationInfo?.current == weaponAnimation?.rotationInfo?.end && weaponAnimation?.locationReached == true)) {
      // Each phase change returns early, so the name tag and health bar are not updated on that
      // frame.
      if (doingAttackAnimation) {
        doAttack2()
        return
      } else if (doingAttack2Animation) {
        resetAnimation()
        return
      } else if (actionThrottleDuration >= 0.15f) {
        actionThrottleDuration = 0f
        weaponAnimation = null
        processNextMovement()
      }
    }

    nameTagUi?.timePassed(delta)
    // The health bar is resized to the name tag and drawn at the tag's screen position, offset
    // upward by 2.
    healthBar?.resetWidthHeight(nameTagUi?.width() ?: 0f, nameTagUi?.height() ?: 0f)
    healthBar?.render(actorToSpriteLocation(nameTagUi?.location() ?: Vector2(), gameScreenState.cameraController.camera), delta, Vector2(0f, 2f))
  }

}
