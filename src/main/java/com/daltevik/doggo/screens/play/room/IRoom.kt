/*
 * Holds one room's tile grid, tile sprites, chests, pendulum scythes and chest sparkle effect, and
 * converts between grid indices and world tile coordinates. Subclasses supply enemies, turns,
 * music and rendering. Callers drive the scythes through start, stop and renderPendulums. They
 * mark special tiles with setStartingDoor and the stairs setters. They show a one-second gold
 * sparkle by calling openChest and then renderChestSparkles on every frame.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.DialogTiles
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes

/**
 * Seconds the sparkle emitters keep running after a chest opens before they are allowed to finish.
 */
private const val chestSparkleDuration = 1f

/**
 * Base class for all room types in the game, such as normal rooms and boss rooms.
 */
abstract class IRoom(
    val state: GameScreenState,
    val location: Pair<Int, Int>,
    val tiles: List<MutableList<TileType>>,
    protected val tileSprites: MutableList<Sprite>,
    val dialogTiles: DialogTiles,
    val chests: List<Chest>,
    val doorTypes: List<NewFloorDoorType>,
    val enemiesList: List<IEnemy>,
    val pendulumPositions: List<Pair<Int, Boolean>>,
    val encounter: EncounterDialogAttributes?,
) {
    /**
     * Only the effect of the most recently opened chest is kept; opening another chest replaces
     * it.
     */
    private var particles: ParticleEffect? = null
    var startingDoorLocation: Pair<Int, Int>? = null
    protected var hideNpc = false

    /**
     * Starts at the full duration so renderChestSparkles does no timing until openChest resets it
     * to 0.
     */
    private var chestOpenTime = 1f

    /**
     * Built once when the room is constructed, ordered by x from largest to smallest, and each
     * scythe is given this room.
     */
    private val pendulumScythes = pendulumPositions
        .sortedBy { it.first }
        .reversed()
        .map { (x, facingRight) ->
            PendulumScythe(state, this, x, facingRight)
        }

    fun hideNpc() {
        hideNpc = true
        // Besides setting the flag that subclasses read, this removes the NPC's tiles from the
        // dialogTiles object itself.
        dialogTiles.npcTiles = listOf()
    }

    fun renderPendulums(delta: Float) {
        pendulumScythes.forEach { it.timePassed(delta) }
    }

    fun stop() {
        pendulumScythes.forEach { it.stop() }
    }

    fun start() {
        pendulumScythes.forEach { it.start() }
    }

    abstract fun getEnemyAt(location: Pair<Int, Int>): IEnemy?
    abstract fun getTileAt(location: Pair<Int, Int>): TileType
    abstract fun takeTurn(gameState: GameScreenState)
    abstract fun playMusic(tower: Tower)
    abstract fun render(delta: Float)
    abstract val enemies: List<IEnemy>

    fun getExitStairsLocation(): Pair<Int, Int>? {
        tiles.forEachIndexed { row, list ->
            list.forEachIndexed { column, tileType ->
                if (tileType == TileType.STAIRS_UP) {
                    // Row 0 is the top of the room, so row 0, column 3 of a room at (40, 18) maps
                    // to world (43, 35). Only the first STAIRS_UP found while scanning row by row
                    // is returned.
                    return Pair(column + this.location.first, 17 - row + this.location.second)
                }
            }
        }
        return null
    }

    fun renderChestSparkles(batch: SpriteBatch, delta: Float) {
        if (chestOpenTime < chestSparkleDuration) {
            chestOpenTime += delta
            // Once a full second has accumulated, allowCompletion lets the emitters finish their
            // live particles instead of restarting. The effect is still drawn on later calls.
            if (chestOpenTime >= chestSparkleDuration) {
                particles?.allowCompletion()
            }
        }

        particles?.draw(batch, delta)
    }

    fun openChest(chest: Chest) {
        DoggoSounds.playSound(DoggoSoundEffectsType.CHEST_OPENING)

        chest.state = ChestState.OPEN
        chest.sprite?.texture = assets.tileTextures.chestOpen
        particles = assets.particles[ParticleType.GOLD_SPARKLE]?.invoke()
        // If the chest has no sprite, the effect is placed relative to the origin.
        particles?.setPosition((chest.sprite?.x ?: 0f) + 10f, (chest.sprite?.y ?: 0f) + 13.333333f)
        chestOpenTime = 0f
    }

    fun setStartingDoor(location: Pair<Int, Int>) {
        startingDoorLocation = location
        addTile(location, TileType.STARTING_DOOR, assets.tileTextures.door)
    }

    fun setEntranceStairs(location: Pair<Int, Int>) {
        addTile(location, TileType.STAIRS_DOWN, assets.tileTextures.stairsDown)
    }

    fun setExitStairs(location: Pair<Int, Int>) {
        addTile(location, TileType.STAIRS_UP, assets.tileTextures.stairsUp)
    }

    private fun addTile(
        location: Pair<Int, Int>,
        tileType: TileType,
        texture: Texture,
    ) {
        // This is the inverse of getExitStairsLocation: world (43, 35) in a room at (40, 18) gives
        // row 17 - 35 + 18 = 0 and column 3.
        val y = 17 - location.second + this.location.second
        val x = location.first - this.location.first
        tiles[y][x] = tileType
        val tileSprite = Sprite(texture)
        // Sprites use world tile coordinates scaled by 20 pixels per tile, not coordinates
        // relative to the room.
        tileSprite.x = location.first * 20f
        tileSprite.y = location.second * 20f
        tileSprites.add(tileSprite)
    }
}
