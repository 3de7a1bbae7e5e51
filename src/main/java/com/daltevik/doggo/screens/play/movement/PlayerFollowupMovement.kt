/*
 * Advances the player's state machine each frame, but only once the camera and animations have
 * settled. A finished first attack queues the second attack phase, which ends in either idle or
 * death depending on global HP. Idle replays a pending door move or a held direction, and stairs
 * start a floor climb. The climb ends the run with a cutscene on the last floor; otherwise it
 * builds a floor and stores it as the pending transition. Single player climbs at once, and in a
 * multiplayer session only the host does. The stored floorTransition field blocks starting a
 * second transition.
 */
package com.daltevik.doggo.screens.play.movement

import com.daltevik.bsc.websocket.controller.broadcast.FloorDefinitionWebSocketController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.screens.play.EndCutsceneGenerator
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.doAttack2Animation
import com.daltevik.doggo.screens.play.dialog.GameScreenDialogType
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.FloorTransitionParams
import com.daltevik.doggo.screens.play.floor.newfloor.generateNewFloor
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.tower.maxFloors
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class PlayerFollowupMovement(private val gameState: GameScreenState) {
    fun continueAction(delta: Float) {
        val gameState = gameState
        // Time accumulates on every frame, including frames that return early below, so the
        // throttle check in the MOVING branch sees the full elapsed time.
        gameState.movementState.timeSinceLastAction += delta

        // The camera moves before the isMoving check so it keeps tracking during animations.
        gameState.cameraController.moveCamera(delta, gameState)

        // While anything is still moving, the state machine does not advance, so each state below
        // runs only after the current animation completes.
        if (gameState.isMoving()) return

        when (gameState.player.movementState) {
            MovementState.ATTACKING -> {
                // This must be read before the clear below. It assumes the list is not empty,
                // otherwise this line throws.
                val currentLocation = gameState.player.animations[0].currentLocation

                // The first phase's animations are replaced rather than appended, so only the
                // second attack phase plays, starting from where the first left the sprite.
                gameState.player.animations.clear()
                gameState.player.animations.addAll(
                    doAttack2Animation(
                        gameState.player.location,
                        currentLocation,
                        gameState.player.sprites,
                        gameState.batch,
                    )
                )

                gameState.player.movementState = MovementState.ATTACKING2
            }

            MovementState.ATTACKING2 -> {
                // HP of zero or below plays the death animation, and the state returns to MOVING
                // in both cases.
                when (GlobalState.currentHp > 0) {
                    true -> gameState.player.resetAnimation()
                    false -> gameState.player.deathAnimation()
                }

                gameState.player.movementState = MovementState.MOVING
            }

            MovementState.MOVING -> {
                // A stored door direction is replayed once through moveHelper and then cleared.
                // The UP fallback exists only because the mutable property is not smart-cast after
                // the null check.
                if (gameState.movementState.lastDoorDirection != null) {
                    gameState.movementController.moveHelper(gameState.movementState.lastDoorDirection ?: GameScreenAction.UP, gameState.tower)

                    gameState.movementState.lastDoorDirection = null
                }

                // Allow player to continue holding the direction
                gameState.movementState.continuousAction?.let {
                    // A held direction repeats only after timeSinceLastAction reaches
                    // actionThrottle, which spaces out repeated moves while the button stays down.
                    if (gameState.movementState.timeSinceLastAction >= actionThrottle) {
                        gameState.movementController.move(it)
                    }
                }
            }

            MovementState.DEAD ->
                // Do nothing
                Unit

            MovementState.STAIRS -> {
                val room = gameState.currentFloor.currentRoom()

                // Stairs in a boss room whose boss still has HP are ignored. Otherwise goFloorUp
                // picks the next state, and STAIRS makes this branch run again next frame.
                if (room is BossRoom && room.boss.stats.hp > 0)
                    gameState.player.movementState = MovementState.MOVING
                else
                    gameState.player.movementState = goFloorUp()
            }
        }
    }

    fun goFloorUp(): MovementState {
        // A transition already pending means nothing more to do, which keeps a second floor from
        // being generated.
        if (gameState.floorTransition != null) {
            return MovementState.MOVING
        }

        // floorIndex counts from zero, so with maxFloors of 10 the climb from index 9 gives 9 + 1
        // == 10 and ends the run.
        if (gameState.floorIndex + 1 == gameState.tower.maxFloors()) {
            handleMaxFloorReached(gameState)
            return MovementState.MOVING
        }

        // With no active websocket the climb is single player and happens at once. A multiplayer
        // client that is not the host skips both branches and just returns MOVING.
        if (!webSocketClient.isActive()) {
            doFloorTransition(nextFloorIndex = gameState.floorIndex + 1)
        } else if (MultiplayerLobby.isHost) {
            val room = gameState.currentFloor.currentRoom()

            // The host stays on STAIRS with a loading indicator until the boss room's
            // timeSinceExitStairsSet reaches 3 seconds. Once that time passes, or outside a boss
            // room, loading ends and the transition starts.
            return if (gameState.floorIndex < gameState.tower.maxFloors() - 1 && room is BossRoom && !(room.timeSinceExitStairsSet >= 3f)) {
                gameState.screen.beginLoading()
                MovementState.STAIRS
            } else {
                gameState.screen.endLoading()
                doFloorTransition(nextFloorIndex = gameState.floorIndex + 1)
                MovementState.MOVING
            }
        }

        return MovementState.MOVING
    }

    /**
     * floorIndex is pushed past the last floor and profiler data is sent. The screen then switches
     * to the end cutscene, which leads on to a new tower screen.
     */
    private fun handleMaxFloorReached(gameState: GameScreenState) {
        gameState.floorIndex++
        gameState.profiler.send()

        gameState.screen.nextScreen(
            CutsceneScreen(
                gameState.game,
                EndCutsceneGenerator.generate(),
                TowerScreen(gameState.game),
                gameState.tower,
            )
        )
    }

    /**
     * Every dialog type is closed, then the transition is only stored in floorTransition for later
     * use. A passed-in floor is used as is, while a null floor is generated from the current
     * floor's exit type and its definition is broadcast, so only generated floors are sent.
     */
    fun doFloorTransition(floor: Floor? = null, nextFloorIndex: Int) {
        val gameState = gameState

        GameScreenDialogType.entries.forEach {
            gameState.dialogs.closeDialog(it)
        }

        gameState.floorTransition = FloorTransitionParams(
            gameState.tower,
            nextFloorIndex,
            newFloor = floor ?: generateNewFloor(gameState, gameState.currentFloor.exitType, nextFloorIndex).also {
                FloorDefinitionWebSocketController.send(it, gameState.difficulty, nextFloorIndex, false)
            },
        )
    }
}
