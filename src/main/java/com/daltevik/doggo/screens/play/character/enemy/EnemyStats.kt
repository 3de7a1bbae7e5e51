/*
 * Computes the starting stats of an enemy. createEnemyStats picks base values for the EnemyType.
 * For the stronger types it then scales those values by floor, and for four types also by tower.
 * Every result is finally multiplied by a difficulty factor. Each scaling step works on a copy of
 * Stats and leaves the value it was given unchanged.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

/**
 * Multiplies hp and attack by 1 to 4 according to difficulty, and defense by 1, 1, 2 or 3, so EASY
 * leaves stats as they are and MEDIUM does not raise defense; mp and maxMp are never scaled.
 * Example: SKELETON on HARD goes from hp 4, attack 2, defense 0 to hp 12, attack 6, defense 0.
 */
private fun Stats.applyDifficultyModifier(difficulty: Difficulty): Stats {
    val hpModifier = when (difficulty) {
        Difficulty.EASY -> 1
        Difficulty.MEDIUM -> 2
        Difficulty.HARD -> 3
        Difficulty.IMPOSSIBLE -> 4
    }

    val attackModifier = when (difficulty) {
        Difficulty.EASY -> 1
        Difficulty.MEDIUM -> 2
        Difficulty.HARD -> 3
        Difficulty.IMPOSSIBLE -> 4
    }

    val defenseModifier = when (difficulty) {
        Difficulty.EASY -> 1
        Difficulty.MEDIUM -> 1
        Difficulty.HARD -> 2
        Difficulty.IMPOSSIBLE -> 3
    }

    // hp and maxHp get the same factor, so an enemy that starts at full health stays at full
    // health.
    return copy(
        hp = hp * hpModifier,
        maxHp = maxHp * hpModifier,
        attack = attack * attackModifier,
        defense = defense * defenseModifier,
    )
}

/**
 * Each floor adds 10% of the base value; floor index 0 adds nothing.
 */
private const val FLOOR_STATS_MULTIPLIER = 0.1

/**
 * Multiplies by 1 + floorIndex * 0.1 in Double, then truncates toward zero with toInt. Example: 7
 * at floor index 1 gives 7.7, stored as 7; 300 at floor index 5 gives 450.
 */
private fun Int.applyFloor(floorIndex: Int): Int = (this * (1 + floorIndex * FLOOR_STATS_MULTIPLIER)).toInt()

/**
 * Scale up stats depending on floor
 */
private fun Stats.applyFloor(floorIndex: Int): Stats = copy(
    hp = hp.applyFloor(floorIndex),
    maxHp = maxHp.applyFloor(floorIndex),
    attack = attack.applyFloor(floorIndex),
)

/**
 * Scale up stats depending on tower
 */
private fun Stats.applyTower(tower: Tower): Stats = when (tower) {
    // Only EBONFIRE scales stats; the other three towers return the same Stats unchanged.
    Tower.STONE,
    Tower.STEEL,
    Tower.OBSIDIAN -> this

    // Quadruples hp, maxHp and attack; defense and mp are not scaled here.
    Tower.EBONFIRE -> this.copy(
        hp = hp * 4,
        maxHp = maxHp * 4,
        attack = attack * 4,
    )
}

/**
 * Creates the stats for an enemy based on the enemyType, difficulty of progression, floor and tower
 */
fun createEnemyStats(
    enemyType: EnemyType,
    difficulty: Difficulty,
    floorIndex: Int,
    tower: Tower,
): Stats {
    // Base stats are chosen by type. Only RED_GOLEM, BLUE_DRAGON, CAT, CERBERUS and the five
    // DEMON_ types are scaled by floor, and only the first four of these by tower. Every type then
    // goes through applyDifficultyModifier after the when. Example: DEMON_EYE at floor index 5 on
    // HARD has hp 300, which becomes 450 by floor and then 1350 by difficulty; attack 150 becomes
    // 225 and then 675; defense 10 becomes 20.
    return when (enemyType) {
        EnemyType.FROGGO -> Stats(hp = 1, maxHp = 1, mp = 1, maxMp = 1, attack = 1, defense = 0)
        EnemyType.PIRATE_CRAB -> Stats(hp = 1, maxHp = 1, mp = 1, maxMp = 1, attack = 1, defense = 0)
        // Built with seven positional arguments, so each value binds by the order of the Stats
        // constructor rather than by name.
        EnemyType.WOLF -> Stats(1, 1, 1, 1, 1, 1, 1)
        // On EASY the dummy keeps 100,000 hp, and IMPOSSIBLE raises it to 400,000; its zero attack
        // stays zero at every difficulty.
        EnemyType.DUMMY -> Stats(
            hp = 100_000,
            maxHp = 100_000,
            mp = 0,
            maxMp = 0,
            attack = 0,
            defense = 0,
        )

        EnemyType.SLIME -> Stats(
            hp = 2 * 1,
            maxHp = 2 * 1,
            mp = 3 * 1,
            maxMp = 3 * 1,
            attack = 1,
            defense = 0,
        )

        EnemyType.SPIDER -> Stats(
            hp = 1 * 3,
            maxHp = 1 * 3,
            mp = 2 * 1,
            maxMp = 2 * 1,
            attack = 1,
            defense = 0,
        )

        EnemyType.GOBLIN -> Stats(
            hp = 1 * 3,
            maxHp = 1 * 3,
            mp = 1 * 5,
            maxMp = 1 * 5,
            attack = 2,
            defense = 0,
        )

        EnemyType.SKELETON -> Stats(
            hp = 1 * 4,
            maxHp = 1 * 4,
            mp = 0,
            maxMp = 0,
            attack = 2,
            defense = 0,
        )

        EnemyType.GOLEM -> Stats(
            hp = 10 * 5,
            maxHp = 10 * 5,
            mp = 10 * 5,
            maxMp = 10 * 5,
            attack = 5,
            defense = 1,
        )

        EnemyType.RED_SLIME -> Stats(
            hp = 2 * 6,
            maxHp = 2 * 6,
            mp = 0,
            maxMp = 0,
            attack = 5,
            defense = 1,
        )

        EnemyType.SNAKE -> Stats(
            hp = 1 * 15,
            maxHp = 1 * 15,
            mp = 0,
            maxMp = 0,
            attack = 7,
            defense = 1,
        )

        EnemyType.RAPTOR -> Stats(
            hp = 2 * 10,
            maxHp = 2 * 10,
            mp = 0,
            maxMp = 0,
            attack = 9,
            defense = 2,
        )

        EnemyType.ARMORED_SKELETON -> Stats(
            hp = 1 * 25,
            maxHp = 1 * 25,
            mp = 0,
            maxMp = 0,
            attack = 11,
            defense = 2,
        )

        EnemyType.DRAGON -> Stats(
            hp = 10 * 25,
            maxHp = 10 * 25,
            mp = 10 * 15,
            maxMp = 10 * 15,
            attack = 25,
            defense = 3,
        )

        EnemyType.RED_SNAKE -> Stats(
            hp = 1 * 70,
            maxHp = 1 * 70,
            mp = 0,
            maxMp = 0,
            attack = 40,
            defense = 3,
        )

        EnemyType.SALAMANDER -> Stats(
            hp = 1 * 90,
            maxHp = 1 * 90,
            mp = 0,
            maxMp = 0,
            attack = 45,
            defense = 3,
        )

        EnemyType.SCORPION -> Stats(
            hp = 1 * 110,
            maxHp = 1 * 110,
            mp = 0,
            maxMp = 0,
            attack = 50,
            defense = 3,
        )

        EnemyType.GARGOYLE -> Stats(
            hp = 1 * 130,
            maxHp = 1 * 130,
            mp = 0,
            maxMp = 0,
            attack = 55,
            defense = 3,
        )

        EnemyType.GUARDIAN_SKELETON -> Stats(
            hp = 1 * 150,
            maxHp = 1 * 150,
            mp = 0,
            maxMp = 0,
            attack = 60,
            defense = 3,
        )

        // Tower scaling runs after floor scaling. In EBONFIRE at floor index 0 on EASY, hp 750
        // becomes 3000 and attack 75 becomes 300.
        EnemyType.RED_GOLEM -> Stats(
            hp = 10 * 75,
            maxHp = 10 * 75,
            mp = 0,
            maxMp = 0,
            attack = 75,
            defense = 3,
        ).applyFloor(floorIndex).applyTower(tower)

        EnemyType.BLUE_DRAGON -> Stats(
            hp = 10 * 100,
            maxHp = 10 * 100,
            mp = 0,
            maxMp = 0,
            attack = 100,
            defense = 3,
        ).applyFloor(floorIndex).applyTower(tower)

        EnemyType.CAT -> Stats(
            hp = 10 * 150,
            maxHp = 10 * 150,
            mp = 10 * 15,
            maxMp = 10 * 15,
            attack = 150,
            defense = 3,
        ).applyFloor(floorIndex).applyTower(tower)

        // The DEMON_ types are scaled by floor but not by tower, even though they make up the
        // EBONFIRE pool in towerToEnemyMap.
        EnemyType.DEMON_EYE -> Stats(
            hp = 1 * 300,
            maxHp = 1 * 300,
            mp = 0,
            maxMp = 0,
            attack = 150,
            defense = 10,
        ).applyFloor(floorIndex)

        EnemyType.DEMON_IMP -> Stats(
            hp = 1 * 400,
            maxHp = 1 * 400,
            mp = 0,
            maxMp = 0,
            attack = 200,
            defense = 10,
        ).applyFloor(floorIndex)

        EnemyType.DEMON_SHEEP -> Stats(
            hp = 1 * 500,
            maxHp = 1 * 500,
            mp = 0,
            maxMp = 0,
            attack = 250,
            defense = 10,
        ).applyFloor(floorIndex)

        EnemyType.DEMON_GATOR -> Stats(
            hp = 1 * 600,
            maxHp = 1 * 600,
            mp = 0,
            maxMp = 0,
            attack = 300,
            defense = 10,
        ).applyFloor(floorIndex)

        EnemyType.DEMON_HIPPO -> Stats(
            hp = 1 * 700,
            maxHp = 1 * 700,
            mp = 0,
            maxMp = 0,
            attack = 350,
            defense = 10,
        ).applyFloor(floorIndex)

        // Example: CERBERUS at floor index 2 in EBONFIRE on IMPOSSIBLE has hp 5000, which becomes
        // 6000 by floor, 24000 by tower and 96000 by difficulty; defense 15 becomes 45.
        EnemyType.CERBERUS -> Stats(
            hp = 10 * 500,
            maxHp = 10 * 500,
            mp = 10 * 15,
            maxMp = 10 * 15,
            attack = 1000,
            defense = 15,
        ).applyFloor(floorIndex).applyTower(tower)
    }.applyDifficultyModifier(difficulty)
}
