/*
 * Memoizes whether a grid cell can be entered, keyed by coordinates and the kind of entity asking,
 * and drops every entry when the current floor's hash code changes. Enemies use the tile's enemy
 * rule. Players also cannot enter a cell holding a DUMMY enemy. Everything else uses the plain
 * tile rule.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.player.Player
import com.daltevik.doggo.screens.play.room.RoomItem

object WalkabilityCache {
    enum class EntityType {
        ENEMY, PLAYER, OTHER
    }

    /**
     * Shared by all callers. A null entity and any entity that is neither enemy nor player share
     * the OTHER slot for a cell.
     */
    private val cache = mutableMapOf<Triple<Int, Int, EntityType>, Boolean>()
    private var lastFloorId = -1

    fun isWalkable(x: Int, y: Int, entity: RoomItem?, gameState: GameScreenState): Boolean {
        // Cached results only hold for the floor they were computed on
        val currentFloorId = gameState.currentFloor.hashCode()
        // Floors are told apart only by hashCode. The -1 start value makes the first lookup clear
        // and record the floor.
        if (lastFloorId != currentFloorId) {
            cache.clear()
            lastFloorId = currentFloorId
        }

        val type = when (entity) {
            is IEnemy -> EntityType.ENEMY
            is Player -> EntityType.PLAYER
            else -> EntityType.OTHER
        }

        return cache.getOrPut(Triple(x, y, type)) {
            when (type) {
                EntityType.ENEMY -> gameState.currentFloor.getTileAt(x to y).isEnemyWalkable()
                // A cell with no enemy gives null, which is not DUMMY, so only the tile decides.
                EntityType.PLAYER -> !(gameState.currentFloor.getEnemyAt(x to y)?.type == EnemyType.DUMMY)
                        && gameState.currentFloor.getTileAt(x to y).isWalkable()
                EntityType.OTHER -> gameState.currentFloor.getTileAt(x to y).isWalkable()
            }
        }
    }

    /**
     * Resetting to -1 makes the next lookup treat whatever floor is current as new.
     */
    fun clear() {
        cache.clear()
        lastFloorId = -1
    }
}
