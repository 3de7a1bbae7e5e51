/*
 * Replays boss movement batches from the server onto the local boss room, one action every 0.15
 * seconds. updateFloor must first supply a floor whose first room is a BossRoom. applyMovement
 * queues batches sorted by sequence. timePassed, called with frame time, hands the oldest action
 * to takeTurn, which advances the existing danger tiles, adds new ones and plays the boss
 * animation.
 */
package com.daltevik.doggo.screens.play.multiplayer.display

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossAnimationType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.MovementWebSocketFloor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.boss.BossDangerTile
import com.daltevik.doggo.screens.play.character.enemy.boss.cat.CatBoss
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.GolemBoss
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.room.BossRoom

/**
 * Replays queued boss floor movements and patches the state onto an existing boss room.
 */
class MultiplayerBossFloorDisplay (
    private val gameState: GameScreenState
) {

    private var bossRoom: BossRoom? = null
    private val actionQueue = mutableListOf<MovementWebSocketFloor>()
    private var actionThrottleDuration = 0f

    fun updateFloor(floor: Floor?) {
        // Only the first room is checked; if the floor or room is null or not a BossRoom, the
        // elvis exits through resetDisplay, dropping the room and any queued actions.
        bossRoom = floor?.rooms?.values?.firstOrNull() as? BossRoom ?: return resetDisplay()
    }

    private fun resetDisplay() {
        bossRoom = null
        actionQueue.clear()
    }

    fun applyMovement(movements: List<MovementWebSocketFloor>) {
        // Ignore batches that are not newer than the queued actions
        if (actionQueue.isNotEmpty() && (movements.firstOrNull()?.sequence ?: -1) <= actionQueue.first().sequence) {
            return
        }
        // The check compares only the batch's first sequence with the oldest queued one: with 5
        // and 6 queued, a batch starting at 6 is appended and the sort orders the combined list.
        actionQueue += movements
        if (actionQueue.size > 1) {
            actionQueue.sortBy { it.sequence }
        }
    }

    fun timePassed(delta: Float) {
        if (bossRoom == null)
            return

        actionThrottleDuration += delta

        // Subtracting keeps leftover time, so a delta of 0.2 leaves 0.05. At most one turn runs
        // per call, so a delta of 0.4 leaves 0.25 for later calls.
        if (actionThrottleDuration >= 0.15f) {
            actionThrottleDuration -= 0.15f
            takeTurn()
        }
    }

    private fun takeTurn() {
        if (actionQueue.isEmpty()) return
        val bossRoom = bossRoom ?: return
        // Existing tiles advance before this action's tiles are added, so new tiles skip the
        // current tick.
        bossRoom.boss.dangerTilesTakeTurn(gameState)

        val action = actionQueue.removeAt(0)

        // Only golem bosses get a boulder texture for their tiles; other boss types pass null.
        val boulder = if (bossRoom.bossType.isGolemBoss) {
            assets.golemBossTextures[bossRoom.bossType]!!.boulder
        } else null

        bossRoom.boss.applyNewDangerTiles(action.dangerTiles.map {
            BossDangerTile(
                bossRoom.boss.stats,
                it.location,
                bossRoom.state.batch,
                it.size,
                bossRoom.bossType,
                texture = boulder
            )
        })

        val golemBoss = bossRoom.boss as? GolemBoss
        val catBoss = bossRoom.boss as? CatBoss

        // A cast yields null when the boss type does not match, so that animation is skipped; a
        // missing location falls back to (0, 0).
        when (action.bossAnimation) {
            BossAnimationType.NONE -> {}
            BossAnimationType.GOLEM_ATTACK1 -> golemBoss?.attackAnimation(GameScreenAction.DOWN)
            BossAnimationType.GOLEM_ATTACK2 -> golemBoss?.applyAttack2()
            BossAnimationType.CAT_JUMP1 -> catBoss?.doJump1Animation(gameState, action.location ?: Pair(0, 0))
            BossAnimationType.CAT_JUMP2 -> catBoss?.doJump2Animation(gameState)
            BossAnimationType.CAT_JUMP -> catBoss?.doJumpAnimation(gameState, action.location ?: Pair(0, 0))
            BossAnimationType.CAT_MOVE -> catBoss?.doMoveAnimation(action.location ?: Pair(0, 0))
            BossAnimationType.CAT_GET_UP -> catBoss?.doGetUpAnimation(gameState)
            BossAnimationType.CAT_ATTACK -> {
                catBoss?.attackAnimation(action.direction ?: GameScreenAction.LEFT)
                // Damage is applied only when the local user's doggo name is among the attack
                // targets.
                if (action.attackTargets.contains(GlobalState.userDoggoName())) {
                    gameState.player.takeDamage(action.damage, gameState)
                }
            }
            BossAnimationType.RESET -> golemBoss?.resetAnimation()
        }
    }
}
