package com.daltevik.doggo.screens.play.room

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreen

class BossRoomBuilder(
    private val state: GameScreenState,
    private val enemyType: EnemyType
) {
    /**
     * Golems and dragons use the golem layout and every other type uses the cat layout.
     */
    fun build(): BossRoom {
        val initialLocation = 0 to 0

        val room = when (enemyType) {
            EnemyType.GOLEM,
            EnemyType.RED_GOLEM,
            EnemyType.DRAGON,
            EnemyType.BLUE_DRAGON -> assets.golemBossLayout.room
            else -> assets.catBossLayout.room
        }
        // The room is generated with no doors, chests, boons, shop assistants or bosses and no
        // next room, from origin (0, 0). The lists are fresh and not kept.
        val tiles: List<List<TileType>> = room.generateTiles(
            closedDoorLocations = mutableListOf(),
            openDoorLocations = mutableListOf(),
            chestLocations = mutableListOf(),
            boonLocations = mutableListOf(),
            shopAssistantLocations = mutableListOf(),
            bossLocations = mutableListOf(),
            initialLocation = initialLocation,
            difficulty = state.difficulty,
            tower = state.tower,
            stage = state.screen as StageScreen,
            nextRoomType = null,
            floorIndex = state.floorIndex
        )
        val tileSprites = tiles.generateTileSprites(
            initialLocation = initialLocation,
            closedDoorLocations = mutableListOf(),
            tower = state.tower,
            batch = state.batch,
            chestLocations = mutableListOf(),
            nextRoomType = null,
        )

        return BossRoom(state, initialLocation, tiles, tileSprites, enemyType)
    }

}
