/*
 * Sets up a boss fight room and then runs it each frame. The boss's type decides which boss is
 * built, where it stands, which tiles count as hits on it, and where the exit stairs go.
 * Golem-type bosses also get up to four sapling sprites drawn over them, built from the global
 * sapling progress. render() rebuilds these sprites whenever that progress changes. Once the
 * boss's hp drops to zero, render() places the stairs and makes the one-time announcement.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.bsc.controller.encounter.SaplingUpdateController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.bossBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.models.encounter.sapling.SaplingProgress
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.DialogTiles
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.character.enemy.boss.IBoss
import com.daltevik.doggo.screens.play.character.enemy.boss.cat.CatBoss
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.GolemBoss
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.closeTiles
import com.daltevik.doggo.screens.play.character.enemy.createEnemyStats
import com.daltevik.doggo.views.StageScreen
import java.util.UUID

class BossRoom(
    state: GameScreenState,
    location: Pair<Int, Int>,
    tiles: List<MutableList<TileType>>,
    tileSprites: MutableList<Sprite>,
    val bossType: EnemyType
) : IRoom(
    state,
    location,
    tiles,
    tileSprites,
    DialogTiles(saplingTiles = if (bossType.isGolem) closeTiles else listOf()),
    listOf(),
    listOf(),
    listOf(),
    listOf(),
    null
) {
    /**
     * Built once in init. It is a GolemBoss when isGolemBoss is true and a CatBoss for every other
     * type.
     */
    val boss: IBoss

    /**
     * Makes sure the stairs and the announcement in render happen only once, on the first frame
     * the boss is dead.
     */
    private var exitStairsSet: Boolean = false

    /**
     * Stays 0 until the stairs are placed, then grows by each frame's delta. Only this class can
     * change it.
     */
    var timeSinceExitStairsSet = 0f
        private set

    /**
     * Five tiles in a row, starting at the boss's starting tile and going right. Only the golem
     * branch of getEnemyAt reads it.
     */
    private val locations: List<Pair<Int, Int>>

    /**
     * Drawn after the tiles and before the boss. It is empty when the boss type is not a golem.
     */
    private var saplings: List<Sprite>

    /**
     * render compares this snapshot with != to decide whether the sapling sprites need rebuilding.
     */
    private var previousSaplingProgress: SaplingProgress

    init {
        // Golem bosses start at (3, 13), all others at (5, 13).
        boss = when {
            // Both bosses get fresh stats from the room state and a random id. They differ only in
            // their class and starting tile.
            bossType.isGolemBoss -> GolemBoss(
                type = bossType,
                stats = createEnemyStats(
                    enemyType = bossType,
                    difficulty = state.difficulty,
                    floorIndex = state.floorIndex,
                    tower = state.tower
                ),
                location = 3 to 13,
                difficulty = state.difficulty,
                stageScreen = state.screen,
                id = UUID.randomUUID().toString()
            )

            else -> CatBoss(
                type = bossType,
                stats = createEnemyStats(
                    enemyType = bossType,
                    difficulty = state.difficulty,
                    floorIndex = state.floorIndex,
                    tower = state.tower
                ),
                location = 5 to 13,
                difficulty = state.difficulty,
                stageScreen = state.screen,
                id = UUID.randomUUID().toString()
            )
        }

        // Example: a golem starting at (3, 13) gives (3, 13), (4, 13), (5, 13), (6, 13) and (7,
        // 13). The list is computed once from the starting location.
        locations = (0..4).map {
            boss.location().copy(first = boss.location().first + it)
        }

        // increment is called on a SaplingUpdateController for this screen before the first
        // sprites are built.
        if (boss.type.isGolem) {
            SaplingUpdateController(state.screen).increment()
            saplings = createSaplings()
        } else {
            saplings = emptyList()
        }

        // The snapshot is taken after the sprites are built, so the first render rebuilds them
        // only if the progress has changed since.
        previousSaplingProgress = GlobalState.doggo.saplingProgress
    }

    /**
     * Splits the boss width into four slots. Example: a width of 160 gives x offsets 10, 50, 90
     * and 130 from the boss's x. All slots sit at half the boss height, and slots 1 and 2 are
     * raised by another quarter of the height.
     */
    private fun createSaplings(): List<Sprite> {
        val bossWidth = boss.animation.width
        val bossHeight = boss.animation.height
        val bossLocation = boss.animation.currentLocation

        val saplingPositions = (0..3).map { idx ->
            Vector2(
                bossWidth / 4 * idx + bossWidth / 8 - 10f + bossLocation.x,
                bossLocation.y + bossHeight / 2 + (if (idx == 1 || idx == 2) bossHeight / 4 else 0f),
            )
        }

        // An empty slot gets a fully transparent sprite. This keeps four entries, so each index
        // still matches its position.
        return saplingPositions.mapIndexed { idx, position ->
            val saplingProgress = GlobalState.doggo.saplingProgress
            when (idx) {
                0 -> saplingProgress.sapling1?.createSapling()
                1 -> saplingProgress.sapling2?.createSapling()
                2 -> saplingProgress.sapling3?.createSapling()
                3 -> saplingProgress.sapling4?.createSapling()
                else -> null
            } ?: Sprite(ColorTextureCache.getTexture(Color.RED, alpha = 0f))
        }.mapIndexed { idx, sapling ->
            sapling.setPosition(saplingPositions[idx].x, saplingPositions[idx].y)
            sapling
        }
    }

    /**
     * Stage values 1, 2 and 3 map to the sapling2 to sapling4 textures. Any other value falls back
     * to sapling1.
     */
    private fun Int.createSapling(): Sprite {
        val texture = when (this) {
            1 -> assets.encounterTextures.sapling.sapling2
            2 -> assets.encounterTextures.sapling.sapling3
            3 -> assets.encounterTextures.sapling.sapling4
            else -> assets.encounterTextures.sapling.sapling1
        }

        return Sprite(texture)
    }

    /**
     * The cat boss stairs go at (8, 15). The stairs for every other boss go at (8, 11).
     */
    fun bossRoomStairsLocation() = if (bossType.isCatBoss) {
        catBossRoomStairs
    } else {
        bossRoomStairs
    }

    /**
     * Once the boss is dead, no tile resolves to it. A non-golem covers a 2x2 block: at (5, 13)
     * that is (5, 13), (6, 13), (5, 14) and (6, 14).
     */
    override fun getEnemyAt(location: Pair<Int, Int>): IEnemy? {
        if (boss.stats.hp <= 0) {
            return null
        }
        return if (bossType.isGolemBoss) {
            if (location in locations) {
                boss
            } else {
                null
            }
        } else {
            if (location in listOf(
                    boss.location(),
                    boss.location().copy(first = boss.location().first + 1),
                    boss.location().copy(second = boss.location().second + 1),
                    boss.location().copy(
                        first = boss.location().first + 1,
                        second = boss.location().second + 1
                    )
                )
            ) {
                boss
            } else {
                null
            }
        }
    }

    /**
     * Becomes empty once hp is at or below zero, so the boss drops out of the enemy list.
     */
    override val enemies get() = if (boss.stats.hp <= 0) {
        emptyList()
    } else {
        listOf<IBoss>(boss)
    }

    /**
     * Flips y, because row 0 of tiles is the top of the room. For example, (8, 11) reads
     * tiles[6][8]. Anything outside the 11 by 18 grid gives BLANK.
     */
    override fun getTileAt(location: Pair<Int, Int>): TileType {
        val y = 17 - location.second
        val x = location.first
        if (y >= 18 || y < 0 || x >= 11 || x < 0) {
            return TileType.BLANK
        }
        return tiles[y][x]
    }

    override fun takeTurn(gameState: GameScreenState) {
        boss.takeTurn(gameState)
    }

    /**
     * Death is checked after the boss is drawn, so the stairs are placed on the first frame with
     * hp at or below zero. The timer starts counting on the frame after that.
     */
    override fun render(delta: Float) {
        if (previousSaplingProgress != GlobalState.doggo.saplingProgress) {
            previousSaplingProgress = GlobalState.doggo.saplingProgress
            saplings = createSaplings()
        }

        if (exitStairsSet) {
            timeSinceExitStairsSet += delta
        }
        tileSprites.forEach { it.draw(state.batch) }
        saplings.forEach { it.draw(state.batch) }
        boss.render(delta)
        if (!exitStairsSet && boss.stats.hp <= 0) {
            exitStairsSet = true
            setExitStairs(bossRoomStairsLocation())
            DoggoSpeech.speak("congratulations. stairs at top right.")
        }
    }

    override fun playMusic(tower: Tower) {
        DoggoBackgroundMusic.play(
            bossBackgroundMusic(tower)
        )
    }
}
