/*
 * Builds new enemies for a floor by choosing a type, computing stats for that type, difficulty,
 * floor and tower, and creating an Enemy with a fresh random UUID as its id. generateEnemy draws
 * the type at random, with a chance of an event enemy while the user has an active event.
 * generateDummy always uses DUMMY, and generateBasicEnemy takes its type from basicEnemy. All
 * three go through generateEnemyHelper, so stats and ids are produced the same way for each.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.event.enemies
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import java.util.UUID
import kotlin.random.Random

/**
 * Chance, as a fraction of 1, that a draw takes an enemy from the active event instead of the
 * tower pool; 0.1 means about one draw in ten.
 */
private const val EVENT_ENEMY_CHANCE = 0.1f

/**
 * Pool of ordinary enemies for each tower, picked from uniformly by generateEnemyType; GOLEM,
 * DRAGON, RED_GOLEM, BLUE_DRAGON, CAT and CERBERUS appear in no pool.
 */
val towerToEnemyMap = mapOf(
    Tower.STONE to setOf(EnemyType.SLIME, EnemyType.SPIDER, EnemyType.GOBLIN, EnemyType.SKELETON),
    Tower.STEEL to setOf(EnemyType.RED_SLIME, EnemyType.SNAKE, EnemyType.RAPTOR, EnemyType.ARMORED_SKELETON),
    Tower.OBSIDIAN to setOf(
        EnemyType.RED_SNAKE,
        EnemyType.SALAMANDER,
        EnemyType.SCORPION,
        EnemyType.GARGOYLE,
        EnemyType.GUARDIAN_SKELETON,
    ),
    Tower.EBONFIRE to setOf(
        EnemyType.DEMON_EYE,
        EnemyType.DEMON_IMP,
        EnemyType.DEMON_SHEEP,
        EnemyType.DEMON_GATOR,
        EnemyType.DEMON_HIPPO,
    ),
)

private fun generateEnemyType(tower: Tower): EnemyType {
    var enemyType: EnemyType? = null

    // Only the first key of eventsActive is considered, so with several events active only one can
    // supply enemies; with none active this step is skipped.
    GlobalState.user.eventsActive.keys.firstOrNull()?.let { eventName ->
        if (Random.nextFloat() < EVENT_ENEMY_CHANCE) {
            enemyType = eventName.enemies().random()
        }
    }

    // Reached when no event is active or the 10% roll failed.
    if (enemyType == null) {
        enemyType = towerToEnemyMap[tower]?.random()
    }

    // A tower with no entry in towerToEnemyMap leaves the type null, which falls back to SLIME.
    return enemyType ?: EnemyType.SLIME
}

private fun generateEnemyHelper(
    location: Pair<Int, Int>,
    difficulty: Difficulty,
    enemyType: EnemyType,
    stageScreen: StageScreen,
    floorIndex: Int,
    tower: Tower,
): IEnemy {
    // Stats depend on the tower as well as the floor, so the same type can be stronger in one
    // tower than another; see createEnemyStats.
    val stats = createEnemyStats(
        enemyType = enemyType,
        difficulty = difficulty,
        floorIndex = floorIndex,
        tower = tower,
    )

    // Each generated enemy gets a new random UUID, so two enemies of the same type on one floor
    // still have distinct ids.
    val enemy = Enemy(
        type = enemyType,
        stats = stats,
        location = location,
        difficulty = difficulty,
        stageScreen = stageScreen,
        id = UUID.randomUUID().toString(),
    )
    return enemy
}

fun generateEnemy(
    location: Pair<Int, Int>,
    difficulty: Difficulty,
    tower: Tower,
    stageScreen: StageScreen,
    floorIndex: Int,
): IEnemy = generateEnemyHelper(
    location = location,
    difficulty = difficulty,
    enemyType = generateEnemyType(tower),
    stageScreen = stageScreen,
    floorIndex = floorIndex,
    tower = tower,
)

/**
 * DUMMY skips random selection; before difficulty scaling its stats give 100,000 hp and no attack.
 */
fun generateDummy(
    location: Pair<Int, Int>,
    difficulty: Difficulty,
    stageScreen: StageScreen,
    floorIndex: Int,
    tower: Tower,
) = generateEnemyHelper(
    location = location,
    difficulty = difficulty,
    enemyType = EnemyType.DUMMY,
    stageScreen = stageScreen,
    floorIndex = floorIndex,
    tower = tower,
)

fun generateBasicEnemy(
    location: Pair<Int, Int>,
    difficulty: Difficulty,
    tower: Tower,
    stageScreen: StageScreen,
    floorIndex: Int,
): IEnemy = generateEnemyHelper(
    location = location,
    difficulty = difficulty,
    enemyType = basicEnemy(tower),
    stageScreen = stageScreen,
    floorIndex = floorIndex,
    tower = tower,
)
