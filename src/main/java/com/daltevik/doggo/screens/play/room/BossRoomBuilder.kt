/*
 * Builds a BossRoom for one enemy type. It picks a fixed layout and generates the tiles and their
 * sprites at location (0, 0). Every room-content list passed in is new and empty, and no encounter
 * is given. These lists, including the animation output, are not kept. The tiles and sprites are
 * then handed to the BossRoom.
 */
package com.daltevik.doggo.screens.play.room

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.GameScreenState

class BossRoomBuilder(
    private val state: GameScreenState,
    private val enemyType: EnemyType
) {
    fun build(): BossRoom {
        val initialLocation = 0 to 0

        // Only these four types use the golem layout, and every other type uses the cat layout.
        // This choice is made here, apart from the type flags that BossRoom checks.
        val room = when (enemyType) {
            EnemyType.GOLEM,
            EnemyType.RED_GOLEM,
            EnemyType.DRAGON,
            EnemyType.BLUE_DRAGON -> assets.golemBossLayout.room
            else -> assets.catBossLayout.room
        }
        val tiles: List<MutableList<TileType>> = generateTiles(
            layout = room,
            enemies = mutableListOf(),
            shopTiles = mutableListOf(),
            traderTiles = mutableListOf(),
            blacksmithTiles = mutableListOf(),
            npcTiles = mutableListOf(),
            chests = mutableListOf(),
            location = initialLocation,
            difficulty = state.difficulty,
            tower = state.tower,
            stageScreen = state.screen,
            encounter = null,
            floorIndex = state.floorIndex
        )
        val tileSprites = generateTileSprites(
            tiles = tiles,
            location = initialLocation,
            chests = mutableListOf(),
            tower = state.tower,
            batch = state.batch,
            roomAnimationsOutput = mutableListOf(),
            encounter = null,
        )

        // The room gets the same (0, 0) location that was used to generate its tiles.
        return BossRoom(state, initialLocation, tiles, tileSprites, enemyType)
    }

}
