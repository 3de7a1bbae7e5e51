/*
 * Holds the shared state of the play screen in one object. Rendering handles, camera, difficulty,
 * tower and movement and multiplayer collectors come in through the constructor, while the floor,
 * player and UI components are lateinit and must be assigned before anything reads them.
 * floorIndex and floorTransition are var so floor changes update them in place.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.Stage
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.character.player.Player
import com.daltevik.doggo.screens.play.character.player.auto.AutoDoggo
import com.daltevik.doggo.screens.play.dialog.GameScreenDialogManager
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.FloorTransitionParams
import com.daltevik.doggo.screens.play.floor.FloorTurn
import com.daltevik.doggo.screens.play.movement.GameScreenMovementController
import com.daltevik.doggo.screens.play.movement.PlayerFollowupMovement
import com.daltevik.doggo.screens.play.movement.PlayerFollowupMovementState
import com.daltevik.doggo.screens.play.movement.controls.DoggoControls
import com.daltevik.doggo.screens.play.multiplayer.collector.MovementWebSocketCollector
import com.daltevik.doggo.screens.play.multiplayer.display.MultiplayerDisplay
import com.daltevik.doggo.screens.play.npc.encounter.EncounterPicker
import com.daltevik.doggo.screens.play.skill.SkillAnimation
import com.daltevik.doggo.screens.play.ui.GameScreenRefreshManager
import com.daltevik.doggo.screens.play.ui.NonoverlappingBoxes
import com.daltevik.doggo.screens.play.ui.SkillTagsUI
import com.daltevik.doggo.screens.play.ui.shop.CoinShopMenuUI
import com.daltevik.doggo.views.actor.compound.ChatUI
import com.daltevik.doggo.views.actor.compound.DamageNumbersUI
import com.daltevik.profiler.DoggoProfiler

/**
 * As a data class, equals, hashCode, toString and copy use only the constructor properties, so a
 * copy starts with every lateinit property below unassigned.
 */
data class GameScreenState(
    var floorIndex: Int,
    val batch: SpriteBatch,
    val stage: Stage,
    val game: MainGame,
    val screen: GameScreen,
    val cameraController: GameScreenCameraController,
    var floorTransition: FloorTransitionParams? = null,
    val difficulty: Difficulty,
    val tower: Tower,
    val movementState: PlayerFollowupMovementState,
    val wsMovementController: MovementWebSocketCollector,
    val floorTurn: FloorTurn = FloorTurn(),
    val chatUi: ChatUI?,
    val skillAnimation: SkillAnimation,
    val nonoverlappingBoxes: NonoverlappingBoxes,
    val refreshManager: GameScreenRefreshManager,
    val profiler: DoggoProfiler = DoggoProfiler(),
    val encounterPicker: EncounterPicker = EncounterPicker(),
    val frontParticleEffects: MutableList<ParticleEffect> = mutableListOf()
) {
    /**
     * Reading any of these lateinit properties before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameScreenController: GameScreenController
    lateinit var player: Player
    lateinit var autoDoggo: AutoDoggo
    lateinit var currentFloor: Floor
    lateinit var dialogs: GameScreenDialogManager


    lateinit var skillTagsUi: SkillTagsUI
    lateinit var movementController: GameScreenMovementController
    lateinit var multiplayerDisplay: MultiplayerDisplay
    lateinit var damageNumbers: DamageNumbersUI
    lateinit var followupMovement: PlayerFollowupMovement
    lateinit var doggoControls: DoggoControls
    lateinit var coinShopMenuUi: CoinShopMenuUI



    /**
     * Checks through the property reference instead of reading currentFloor, so callers can ask
     * before a floor exists without triggering that exception.
     */
    val isFloorInitialized: Boolean
        get() = ::currentFloor.isInitialized

    // Idle only once the first animation reached its target, the camera stopped and no floor transition runs
    fun isMoving(): Boolean {
        // With an empty animation list the condition short-circuits and the method returns true,
        // so having no animation counts as moving. With one animation whose locationReached is
        // true, a still camera and a null floorTransition, the inner expression is true and the
        // result is false. Calling this before player is assigned throws.
        return !(player.animations.isNotEmpty()
                && (player.animations[0].locationReached
                && !cameraController.isMoving
                && floorTransition == null))
    }
}
