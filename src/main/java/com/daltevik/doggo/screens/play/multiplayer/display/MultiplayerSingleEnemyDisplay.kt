/*
 * Replays another player's view of one enemy from websocket movement messages. addMovement checks
 * each message and queues it. render runs every frame and processes one action once the enemy's
 * animation has reached its target and at least 0.15 seconds have passed. A message's actions are
 * copied into currentActions only after the previous message's actions are used up, and the enemy
 * is moved to that message's start location first. Damage aimed at the local player is still
 * applied for messages that are skipped.
 */
package com.daltevik.doggo.screens.play.multiplayer.display

import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocket
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocketAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy

class MultiplayerSingleEnemyDisplay(val enemy: IEnemy, private val gameState: GameScreenState) {
    // Non-thread-safe queue of received movements, drained by the render loop
    private val actionsQueue: MutableList<MovementWebSocket> = mutableListOf()

    // The currentActions queue does not populate until a movement is taken from actionsQueue
    private val currentActions: MutableList<MovementWebSocketAction> = mutableListOf()

    /**
     * Highest sequence accepted so far. Starting at Int.MIN_VALUE lets the first message through;
     * after sequence 5 is accepted, a later 4 or 5 goes to skipMovement instead.
     */
    private var lastSequence = Int.MIN_VALUE

    fun addMovement(movement: MovementWebSocket) {
        if (movement.isDead) {
            // A death message deals Int.MAX_VALUE damage to kill the enemy, and it is neither
            // queued nor checked against lastSequence.
            enemy.takeDamage(Int.MAX_VALUE, gameState, false)
        } else if (lastSequence < movement.sequence) {
            lastSequence = movement.sequence
            actionsQueue += movement
            val enemyRoom = gameState.currentFloor.roomIdByLocation(enemy.location())
            val currentRoom = gameState.currentFloor.currentRoom
            if (enemyRoom == null || enemyRoom != currentRoom) {
                // If the enemy is not in the current room, skip all but the newest movement, still applying damage aimed at the player
                while (actionsQueue.size > 1) {
                    skipMovement(actionsQueue.removeAt(0))
                }
            }
        } else {
            skipMovement(movement)
        }
    }

    private fun skipMovement(movement: MovementWebSocket) {
        for (action in movement.movement) {
            // From a skipped message only damage naming the local player is kept; its moves and
            // attack animations are dropped.
            if (action.takeDamage != null && action.attackTarget.contains(GlobalState.userDoggoName())) {
                gameState.player.takeDamage(action.takeDamage, gameState)
            }
        }
    }

    /**
     * Seconds gathered since the last action was processed; render resets it to zero each time one
     * is.
     */
    private var actionThrottleDuration = 0f
    private fun processNextMovement() {
        // A dead enemy stops replaying, and any queued actions stay where they are.
        if (enemy.stats.hp <= 0) {
            return
        }
        if (currentActions.isEmpty()) {
            if (actionsQueue.isNotEmpty()) {
                val nextAction = actionsQueue.removeAt(0)
                enemy.setLocation(nextAction.startLocation)
                currentActions.addAll(nextAction.movement)
            } else {
                return
            }
        }
        val nextAction = currentActions.removeAt(0)
        if (nextAction.takeDamage == null) {
            enemy.move(nextAction.direction, gameState, false)
        } else {
            enemy.attackAnimation(nextAction.direction)
            // Damage lands only when the target list names the local player and this enemy is
            // among the current room's enemies.
            if (nextAction.attackTarget.contains(GlobalState.userDoggoName()) && gameState.currentFloor.currentRoom().enemies.contains(enemy)) {
                gameState.player.takeDamage(nextAction.takeDamage, gameState)
            }
        }
    }

    fun render(delta: Float) {
        actionThrottleDuration += delta
        if (enemy.animation.locationReached && actionThrottleDuration >= 0.15f) {
            actionThrottleDuration = 0f
            processNextMovement()
        }
    }
}
