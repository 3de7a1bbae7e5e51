/*
 * Turns a character layout into a Room. generateTiles maps each character to a TileType. Along the
 * way it fills the enemy, chest, shop, trader, blacksmith and NPC position lists that the caller
 * passes in. generateTileSprites then maps those tiles to positioned sprites and adds NPC idle
 * animations to a separate output list. Both steps use locationConversion: layout row 0 is the top
 * row, at world y = 17 + location.second. Enemy spawning is random per 'e' tile, with a fallback
 * that guarantees one enemy when spawning skipped every 'e' tile and no other enemy or dummy was
 * placed.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.DialogTiles
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.character.idleAnimation
import com.daltevik.doggo.screens.play.character.enemy.generateBasicEnemy
import com.daltevik.doggo.screens.play.character.enemy.generateDummy
import com.daltevik.doggo.screens.play.character.enemy.generateEnemy
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterCharacter
import com.daltevik.doggo.views.StageScreen
import kotlin.random.Random

/**
 * Layout rows are read top to bottom and each row left to right; the Room class expects an 11 × 18
 * grid.
 */
class RoomBuilder(
        private val state: GameScreenState,
        private val layout: List<List<Char>>,
        private val location: Pair<Int, Int> = Pair(0, 0),
        private val doorTypes: List<NewFloorDoorType>,
        private val pendulumPositions: List<Pair<Int, Boolean>>,
        private val encounter: EncounterDialogAttributes? = null
) {
    /**
     * generateTiles must run first because generateTileSprites needs its tiles and its chest list:
     * each CHEST tile looks up the chest created for the same position.
     */
    fun build(): Room {
        val enemies = ArrayList<IEnemy>()
        val shopTiles = ArrayList<Pair<Int, Int>>()
        val traderTiles = ArrayList<Pair<Int, Int>>()
        val blacksmithTiles = ArrayList<Pair<Int, Int>>()
        val npcTiles = ArrayList<Pair<Int, Int>>()
        val chests = ArrayList<Chest>()
        val tiles: List<MutableList<TileType>> = generateTiles(
                layout,
                enemies,
                shopTiles,
                traderTiles,
                blacksmithTiles,
                npcTiles,
                chests,
                location,
                state.difficulty,
                state.tower,
                state.screen,
                encounter,
                state.floorIndex
        )
        val roomAnimations = ArrayList<DoggoAnimation>()
        val tileSprites: MutableList<Sprite> = generateTileSprites(
            tiles, location, chests, state.tower, state.batch, roomAnimations, encounter
        )

        return Room(state, location, enemies, tiles, tileSprites, DialogTiles(shopTiles, traderTiles, blacksmithTiles, npcTiles), chests, doorTypes, roomAnimations, pendulumPositions, encounter)
    }

}

/**
 * Chance that each 'e' tile spawns an enemy: 0.7 normally and 0.8 while the user has any active
 * event.
 */
private const val enemySpawnChance = 0.7f
private const val enemySpawnChanceEvent = 0.8f

private fun enemySpawnChance(): Float
{
    return if(GlobalState.user.eventsActive.isEmpty()) enemySpawnChance else enemySpawnChanceEvent
}

fun generateTiles(
    layout: List<List<Char>>,
    enemies: MutableList<IEnemy>,
    shopTiles: MutableList<Pair<Int, Int>>,
    traderTiles: MutableList<Pair<Int, Int>>,
    blacksmithTiles: MutableList<Pair<Int, Int>>,
    npcTiles: MutableList<Pair<Int, Int>>,
    chests: MutableList<Chest>,
    location: Pair<Int, Int>,
    difficulty: Difficulty,
    tower: Tower,
    stageScreen: StageScreen,
    encounter: EncounterDialogAttributes?,
    floorIndex: Int
): List<MutableList<TileType>>
{
    //Enemy Tiles
    val enemyTiles = mutableListOf<Pair<Int, Int>>()
    // row and col are layout indices; every tile-specific position recorded below is converted to
    // world coordinates first.
    return layout.mapIndexed { row, rowList ->
        rowList.mapIndexed { col, c ->
            when(c)
            {
                //Enemy tile
                'e' -> {
                    // Evaluated independently for each 'e' tile; an 'e' tile becomes GROUND
                    // whether or not an enemy spawns on it.
                    if (Random.nextFloat() < enemySpawnChance())
                    {
                        enemies.add(generateEnemy(
                            locationConversion(col, row, location),
                            difficulty,
                            tower,
                            stageScreen,
                            floorIndex
                        ))
                    }
                    else
                    {
                        // Skipped enemy positions are kept as candidates for the fallback enemy
                        // below.
                        enemyTiles.add(
                            locationConversion(col, row, location)
                        )
                    }
                    TileType.GROUND
                }
                //Maya tile
                'm' -> {
                    traderTiles.add(locationConversion(col, row, location))
                    // The trader, shop and blacksmith lists get the position before encounterCheck
                    // runs, so they keep it even when an encounter turns the tile into an NPC or
                    // GROUND.
                    encounterCheck(encounter, npcTiles, location, c, TileType.MAYA, col, row)
                }
                //Bernard tile
                'b' -> {
                    shopTiles.add(locationConversion(col, row, location))
                    encounterCheck(encounter, npcTiles, location, c, TileType.BERNARD, col, row)
                }
                //Cart tile
                'c' -> {
                    shopTiles.add(locationConversion(col, row, location))
                    encounterCheck(encounter, npcTiles, location, c, TileType.CART, col, row)
                }
                //Reika tile
                'r' -> {
                    blacksmithTiles.add(locationConversion(col, row, location))
                    encounterCheck(encounter, npcTiles, location, c, TileType.REIKA, col, row)
                }
                //Anvil tile
                'a' -> {
                    blacksmithTiles.add(locationConversion(col, row, location))
                    encounterCheck(encounter, npcTiles, location, c, TileType.ANVIL, col, row)
                }
                //Wagon tile
                'W' -> {
                    traderTiles.add(locationConversion(col, row, location))
                    encounterCheck(encounter, npcTiles, location, c, TileType.WAGON, col, row)
                }
                //NPC tile
                'n' -> {
                    npcTiles.add(locationConversion(col, row, location))
                    // The position is added here and may be added again inside encounterCheck when
                    // an encounter is active.
                    encounterCheck(encounter, npcTiles, location, c, TileType.NPC, col, row)
                }
                //In Room Doors
                'd' -> TileType.INROOM_DOOR
                //Ground tile
                ' ' -> TileType.GROUND

                //Random Tiles
                '_' -> TileType.BLANK
                'w' -> TileType.WALL
                'B' -> TileType.BOOKSHELF
                'o' -> TileType.WORKBENCH1
                'O' -> TileType.WORKBENCH2
                'R' -> TileType.CRATE
                't' -> TileType.TORCH
                '|' -> TileType.PILLAR
                'E' -> TileType.WEAPON_RACK
                'p' -> TileType.PODIUM

                //Chest
                'C' -> {
                    // Each 'C' creates exactly one closed Chest at its world position, which
                    // generateTileSprites later finds by that position.
                    chests.add(Chest(
                        state = ChestState.CLOSED,
                        location = locationConversion(col, row, location)
                    ))
                    TileType.CHEST
                }

                //Dummy Tile
                'D' -> {
                    // Dummies count as enemies, so a room with a 'D' never gets the fallback
                    // enemy.
                    enemies.add(
                        generateDummy(
                            locationConversion(col, row, location),
                            difficulty,
                            stageScreen,
                            floorIndex,
                            tower
                        )
                    )
                    TileType.GROUND
                }

                else -> TileType.BLANK
            }
        }.toMutableList()
    }.apply {
        // With three 'e' tiles at 0.7 each, all three are skipped with probability 0.3³ ≈ 2.7%; in
        // that case one basic enemy appears on a random skipped tile.
        if(enemies.isEmpty() && enemyTiles.isNotEmpty())
        {
            enemies.add(
                generateBasicEnemy(
                    enemyTiles.random(Random),
                    difficulty,
                    tower,
                    stageScreen,
                    floorIndex
                )
            )
        }
    }
}

/**
 * Decides the tile type for a merchant or NPC character. Without an encounter it returns the
 * normal type unchanged. With an encounter, the character is asked whether it stands for a
 * secondary or a single encounter NPC; either answer records the position in npcTiles, and any
 * other character becomes plain GROUND.
 */
private fun encounterCheck(
    attributes: EncounterDialogAttributes?,
    npcTiles: MutableList<Pair<Int, Int>>,
    location: Pair<Int, Int>,
    c: Char,
    type: TileType,
    col: Int,
    row: Int
): TileType {
    return if (attributes != null) {

        when {
            // NPC2 is chosen only when the encounter has secondary sprites; without them a
            // secondary character falls through to the single-NPC check.
            attributes.secondarySprites != null && EncounterCharacter.secondaryNpc(c) -> {
                npcTiles.add(locationConversion(col, row, location))
                TileType.NPC2
            }
            EncounterCharacter.singleNpc(c) -> {
                npcTiles.add(locationConversion(col, row, location))
                TileType.NPC
            }
            else -> {
                TileType.GROUND
            }
        }
    } else {
        type
    }
}

/**
 * j is the column and i the row; for example, col 3, row 0 in a room at (11, 0) maps to (14, 17).
 */
private fun locationConversion(j: Int, i: Int, location: Pair<Int, Int>) =
    Pair(
        j +
        location.first,
        (17 - i) +
        location.second
    )

/**
 * Cumulative thresholds on a roll over 0..100 inclusive, which is 101 values.
 */
private const val groundOrWallRand = 70
private const val blankGroundRand = 88
private const val blankWallRand = 93
private const val blankAltGroundRand = 97
private const val blankAltDarkRand = 99
private const val rand = 100

fun selectTextureIndex(): Int
{
    // Exact counts out of 101: 0–69 → 0 (70), 70–87 → 1 (18), 88–92 → 2 (5), 93–96 → 3 (4), 97–98
    // → 4 (2), and 99–100 fall to index 0, so index 0 gets 72 values. The ground and wall texture
    // lists must each have at least 5 entries.
    return when((0..rand).random(Random))
    {
        // ~70% chance for index 0.
        in 0 until groundOrWallRand -> 0

        // ~18% chance for index 1.
        in groundOrWallRand until blankGroundRand -> 1

        // ~5% chance for index 2.
        in blankGroundRand until blankWallRand -> 2

        // ~4% chance for index 3.
        in blankWallRand until blankAltGroundRand -> 3

        // ~2% chance for index 4.
        in blankAltGroundRand until blankAltDarkRand -> 4

        // else index 0 by default
        else -> 0
    }
}

/**
 * Builds one sprite list per tile. Decorated tiles put a base ground or wall sprite first and the
 * object sprite second, so the object draws on top. NPC tiles add their idle animations to
 * roomAnimationsOutput instead of the returned list.
 */
fun generateTileSprites(
    tiles: List<List<TileType>>,
    location: Pair<Int, Int>,
    chests: List<Chest>,
    tower: Tower,
    batch: SpriteBatch,
    roomAnimationsOutput: MutableList<DoggoAnimation>,
    encounter: EncounterDialogAttributes?
): MutableList<Sprite> {
    // Fails fast with an exception when the tower has no tile set, before any sprite is created.
    val tileTextures = assets.tileTextures.towerTiles[tower] ?: run{
        throw Exception("no tiles from tower: $tower")
    }

    // The base texture is rolled separately for every tile, so the floor pattern differs on each
    // build.
    return tiles.mapIndexed { row, tileList ->
        tileList.flatMapIndexed  { col, type ->
            when (type) {
                TileType.BERNARD -> {
                    val pair = locationConversion(col, row, location)
                    roomAnimationsOutput.addAll(
                        idleAnimation(
                            pair,
                            listOf(Sprite(assets.npcTextures.bernard)),
                            batch,
                            true
                        )
                    )
                    // The NPC itself is animated through roomAnimationsOutput; the tile sprite
                    // here is only the floor beneath it.
                    listOf(Sprite(tileTextures.ground[selectTextureIndex()]))
                }
                TileType.BLANK -> {
                    listOf(
                        Sprite(
                            ColorTextureCache.getTexture(Color.BLACK)
                        ).apply {
                            // Sized to one 20 px tile by hand, so the black cell covers the whole
                            // tile.
                            setSize(20f, 20f)
                        }
                    )
                }
                TileType.BOOKSHELF -> {
                    listOf(Sprite(assets.tileTextures.bookshelf))
                }
                TileType.PODIUM -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.podium)
                    )
                }
                TileType.CART -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.npcTextures.bernardCart).apply { flip(true, false) },
                    )
                }
                TileType.WAGON -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.npcTextures.mayaWagon).apply { flip(true, false) }
                    )
                }
                TileType.MAYA -> {
                    val pair = locationConversion(col, row, location)
                    roomAnimationsOutput.addAll(
                        idleAnimation(
                            pair,
                            listOf(Sprite(assets.npcTextures.maya)),
                            batch,
                            true
                        )
                    )
                    listOf(Sprite(tileTextures.ground[selectTextureIndex()]))
                }
                TileType.REIKA -> {
                    val pair = locationConversion(col, row, location)
                    roomAnimationsOutput.addAll(
                        idleAnimation(
                            pair,
                            listOf(Sprite(assets.npcTextures.reika)),
                            batch,
                            true
                        )
                    )
                    listOf(Sprite(tileTextures.ground[selectTextureIndex()]))
                }
                TileType.ANVIL -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.npcTextures.anvil)
                    )
                }
                TileType.NPC -> {
                    val pair = locationConversion(col, row, location)
                    roomAnimationsOutput.addAll(
                        idleAnimation(pair, encounter?.primarySprites ?: run {
                            listOf(Sprite(
                                when (tower) {
                                    Tower.STONE -> assets.npcTextures.gena
                                    Tower.STEEL -> assets.npcTextures.boots
                                    Tower.OBSIDIAN -> assets.npcTextures.xubia
                                    Tower.EBONFIRE -> ColorTextureCache.getTexture(Color.RED, alpha = 0f)
                                }
                            ))
                        }, batch, true)
                    )
                    listOf(Sprite(tileTextures.ground[selectTextureIndex()]))
                }
                TileType.NPC2 -> {
                    val pair = locationConversion(col, row, location)
                    roomAnimationsOutput.addAll(
                        idleAnimation(pair, encounter?.secondarySprites ?: run {
                            // Without encounter secondary sprites, NPC2 shows a question-mark
                            // icon.
                            listOf(Sprite(assets.questionMarkIcon))
                        }, batch, true)
                    )
                    listOf(Sprite(tileTextures.ground[selectTextureIndex()]))
                }
                TileType.GROUND -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()])
                    )
                }
                TileType.WALL -> {
                    listOf(
                        Sprite(tileTextures.wall[selectTextureIndex()])
                    )
                }
                TileType.DOOR -> {
                    listOf(
                        Sprite(tileTextures.wall[selectTextureIndex()]),
                        Sprite(assets.tileTextures.door)
                    )
                }
                TileType.STARTING_DOOR -> {
                    listOf(
                        Sprite(tileTextures.wall[selectTextureIndex()]),
                        Sprite(assets.tileTextures.door)
                    )
                }
                TileType.STAIRS_UP -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.stairsUp)
                    )
                }
                TileType.STAIRS_DOWN -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.stairsDown)
                    )
                }
                TileType.INROOM_DOOR -> {
                    listOf(
                        Sprite(tileTextures.wall[selectTextureIndex()]),
                        Sprite(assets.tileTextures.door)
                    )
                }
                TileType.CHEST -> {
                    val sprite = Sprite(assets.tileTextures.chestClosed)
                    // Relies on generateTiles having created a chest at this exact position; the
                    // chest keeps a reference to the drawn sprite.
                    chests.first { it.location == locationConversion(col, row, location) }.apply {
                        this.sprite = sprite
                    }
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        sprite
                    )
                }
                TileType.WORKBENCH1 -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.workbench1)
                    )
                }
                TileType.WORKBENCH2 -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.workbench2)
                    )
                }
                TileType.CRATE -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.crate)
                    )
                }
                TileType.TORCH -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.torch)
                    )
                }
                TileType.PILLAR -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.pillar)
                    )
                }
                TileType.WEAPON_RACK -> {
                    listOf(
                        Sprite(tileTextures.ground[selectTextureIndex()]),
                        Sprite(assets.tileTextures.weaponRack)
                    )
                }
            }.apply {
                // Every sprite of a tile, base and overlay alike, is placed at the same corner:
                // world tile times 20 px, with the row flipped as in locationConversion.
                this.forEach {
                    it.setX((location.first + col) * 20f)
                    it.setY((17 - row + location.second) * 20f)
                }
            }
        }.toMutableList()
    }.flatten().toMutableList()
}
