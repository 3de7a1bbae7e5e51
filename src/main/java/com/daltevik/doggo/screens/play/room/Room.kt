/*
 * Concrete room that answers tile and enemy queries in world tile coordinates and draws and plays
 * music for its contents. Tiles are stored top row first, so getTileAt inverts the vertical axis
 * when it maps a world position to a grid row. Only living enemies take part in queries and turns,
 * yet render draws every enemy in enemiesList. Music is chosen by the first matching room feature.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.audio.background.towerBackgroundMusic
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.DialogTiles
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class Room(
        state: GameScreenState,
        location: Pair<Int, Int>,
        enemies: List<IEnemy>,
        tiles: List<MutableList<TileType>>,
        tileSprites: MutableList<Sprite>,
        dialogTiles: DialogTiles,
        chests: List<Chest>,
        doorTypes: List<NewFloorDoorType>,
        private val roomAnimations: List<DoggoAnimation>,
        pendulumPositions: List<Pair<Int, Boolean>>,
        encounter: EncounterDialogAttributes?
) : IRoom(state, location, tiles, tileSprites, dialogTiles, chests, doorTypes, enemies, pendulumPositions, encounter) {

    /**
     * A room is 11 × 18 tiles of 20 px; these values match the hard-coded 17 (height − 1) and 20f
     * used when rooms are built.
     */
    companion object {
        const val ROOM_TILE_WIDTH = 11
        const val ROOM_TILE_HEIGHT = 18
        const val TILE_PIXELS = 20f
    }

    /**
     * Recomputed on every access, so an enemy whose HP reaches 0 drops out of getEnemyAt and
     * takeTurn at once.
     */
    override val enemies: List<IEnemy>
        get() = enemiesList.filter { it.stats.hp > 0 }

    override fun getEnemyAt(location: Pair<Int, Int>): IEnemy? {
        for (enemy in enemies) {
            if (enemy.location() == location) {
                return enemy
            }
        }
        return null
    }

    override fun getTileAt(location: Pair<Int, Int>): TileType {
        // Builders place row r at world y = (17 − r) + location.second, so −y recovers r; for a
        // room at (0,0), world y 17 gives row 0 and world y 0 gives row 17.
        val y = location.second - this.location.second - 17
        val x = location.first - this.location.first


        if (-y in 0 until ROOM_TILE_HEIGHT && x in 0 until ROOM_TILE_WIDTH) {
            val tile = tiles[-y][x]
            // While hideNpc is set, both NPC tile kinds read as GROUND, so they no longer behave
            // as NPC tiles for callers.
            return if (listOf(TileType.NPC, TileType.NPC2).contains(tile) && hideNpc) {
                TileType.GROUND
            } else {
                tile
            }
        }

        // Any position outside the 11 × 18 grid counts as BLANK.
        return TileType.BLANK
    }

    override fun takeTurn(gameState: GameScreenState) {
        for (enemy in enemies) {
            enemy.takeTurn(gameState)
        }
    }

    override fun render(delta: Float) {
        for (sprite in tileSprites) {
            sprite.draw(state.batch)
        }
        // Uses the unfiltered list, so enemies with 0 HP are still rendered.
        for (enemy in enemiesList) {
            enemy.render(delta)
        }
        if (!hideNpc) roomAnimations.forEach { it.render(delta) }
        renderChestSparkles(state.batch, delta)
    }

    override fun playMusic(tower: Tower) {
        // Encounter rooms are checked first, so an encounter that also has shop tiles still plays
        // the tower music.
        when {
            encounter != null -> DoggoBackgroundMusic.play(towerBackgroundMusic(tower))
            dialogTiles.shopTiles.isNotEmpty() -> DoggoBackgroundMusic.play(DoggoBackgroundMusicType.SHOP)
            dialogTiles.traderTiles.isNotEmpty() -> DoggoBackgroundMusic.play(DoggoBackgroundMusicType.TRADER)
            dialogTiles.blacksmithTiles.isNotEmpty() -> DoggoBackgroundMusic.play(DoggoBackgroundMusicType.BLACKSMITH)
            else -> DoggoBackgroundMusic.play(towerBackgroundMusic(tower))
        }
    }
}
