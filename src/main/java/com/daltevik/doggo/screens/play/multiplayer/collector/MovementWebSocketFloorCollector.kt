/*
 * Records floor turns in order, numbering each with a counter owned by this instance. packageUp
 * hands over the whole batch and starts an empty one.
 */
package com.daltevik.doggo.screens.play.multiplayer.collector

import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossAnimationType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.MovementWebSocketFloor
import com.daltevik.doggo.screens.play.character.enemy.boss.BossDangerTile
import com.daltevik.doggo.screens.play.character.enemy.boss.toWebSocketModel

class MovementWebSocketFloorCollector {
    /**
     * Increments once per turn and is never reset, so numbers keep rising across batches; it is
     * separate from the counter shared by the single-entity collectors.
     */
    private var sequence = 0

    private var movements = mutableListOf<MovementWebSocketFloor>()

    fun addTurn(state: BossAnimationType, dangerTiles: List<BossDangerTile> = listOf(), location: Pair<Int, Int>? = null, damage: Int = 0, attackTargets: List<String> = listOf(), direction: GameScreenAction? = null) {
        movements.add(MovementWebSocketFloor(
            sequence,
            dangerTiles.map { it.toWebSocketModel() },
            state,
            attackTargets,
            damage,
            location,
            direction
        ))
        sequence += 1
    }

    /**
     * Swaps in a fresh list and returns the old one, which is empty if no turns were added.
     */
    fun packageUp(): List<MovementWebSocketFloor> {
        val packaged = movements
        movements = mutableListOf()
        return packaged
    }
}
