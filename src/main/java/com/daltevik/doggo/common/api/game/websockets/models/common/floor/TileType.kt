/*
 * Kinds of tile a room can hold, with separate walkability checks for players and for enemies.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

enum class TileType {
    WALL, GROUND, DOOR, STARTING_DOOR, STAIRS_UP, STAIRS_DOWN, BLANK, BERNARD, CART, MAYA, WAGON, CHEST, INROOM_DOOR, REIKA, ANVIL, NPC, BOOKSHELF, PODIUM, WORKBENCH1, WORKBENCH2, TORCH, CRATE, PILLAR, WEAPON_RACK, NPC2;

    /**
     * STARTING_DOOR and all furniture or NPC tiles return false and block movement.
     */
    fun isWalkable(): Boolean {
        return when (this) {
            GROUND, DOOR, STAIRS_UP, STAIRS_DOWN, INROOM_DOOR -> true
            else -> false
        }
    }

    /**
     * Stricter than isWalkable: enemies may step only on GROUND, never on doors or stairs.
     */
    fun isEnemyWalkable(): Boolean {
        return when (this) {
            GROUND -> true
            else -> false
        }
    }
}
