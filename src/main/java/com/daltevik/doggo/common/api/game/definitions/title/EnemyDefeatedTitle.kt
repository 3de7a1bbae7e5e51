/*
 * Links each enemy type to the ordered list of kill-count titles it can earn, and offers lookups
 * in both directions. One private map holds all the data. getTitles reads the map forward by
 * enemy, and toEnemy scans it backward to find which enemy a title belongs to. The map is built
 * once, when the object is first accessed, and is never changed afterwards.
 */
package com.daltevik.doggo.common.api.game.definitions.title

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

/**
 * Both lookups are member extension functions, so callers can only use them with this object in
 * scope, for example inside with(EnemyDefeatedTitle) or through an import of its members.
 */
object EnemyDefeatedTitle {
    /**
     * Judging by the title names, each list runs from the smallest kill threshold upward and ends
     * with a KILL_COUNT or COUNT title. Some lists are shared: GOLEM and RED_GOLEM map to the same
     * golem titles, and DRAGON and BLUE_DRAGON map to the same dragon titles. WOLF maps to an
     * empty list, so it has no titles, and neither does any enemy type left out of the map. Lists
     * also differ in length and starting point; for example, FROGGO has three titles and DUMMY
     * starts at DUMMY_1.
     */
    private val enemyToTitleMap: Map<EnemyType, List<TitleType>> = mapOf(
        EnemyType.FROGGO to listOf(TitleType.FROGGO_10, TitleType.FROGGO_100, TitleType.FROGGO_1000),
        EnemyType.PIRATE_CRAB to listOf(TitleType.PIRATE_CRAB_10, TitleType.PIRATE_CRAB_100, TitleType.PIRATE_CRAB_1000, TitleType.PIRATE_CRAB_10_000),
        EnemyType.WOLF to emptyList(),
        EnemyType.DUMMY to listOf(TitleType.DUMMY_1, TitleType.DUMMY_10, TitleType.DUMMY_100),
        EnemyType.SLIME to listOf(TitleType.SLIME_100, TitleType.SLIME_1000, TitleType.SLIME_10_000, TitleType.SLIME_100_000, TitleType.SLIME_1000_000, TitleType.SLIME_KILL_COUNT),
        EnemyType.SPIDER to listOf(TitleType.SPIDER_100, TitleType.SPIDER_1000, TitleType.SPIDER_10_000, TitleType.SPIDER_100_000, TitleType.SPIDER_1000_000, TitleType.SPIDER_KILL_COUNT),
        EnemyType.GOBLIN to listOf(TitleType.GOBLIN_100, TitleType.GOBLIN_1000, TitleType.GOBLIN_10_000, TitleType.GOBLIN_100_000, TitleType.GOBLIN_1000_000, TitleType.GOBLIN_KILL_COUNT),
        EnemyType.SKELETON to listOf(TitleType.SKELETON_100, TitleType.SKELETON_1000, TitleType.SKELETON_10_000, TitleType.SKELETON_100_000, TitleType.SKELETON_1000_000, TitleType.SKELETON_KILL_COUNT),
        EnemyType.GOLEM to listOf(TitleType.GOLEM_10, TitleType.GOLEM_100, TitleType.GOLEM_1000, TitleType.GOLEM_10_000, TitleType.GOLEM_100_000, TitleType.GOLEM_KILL_COUNT),
        EnemyType.RED_GOLEM to listOf(TitleType.GOLEM_10, TitleType.GOLEM_100, TitleType.GOLEM_1000, TitleType.GOLEM_10_000, TitleType.GOLEM_100_000, TitleType.GOLEM_KILL_COUNT),
        EnemyType.RED_SLIME to listOf(TitleType.RED_SLIME_100, TitleType.RED_SLIME_1000, TitleType.RED_SLIME_10_000, TitleType.RED_SLIME_100_000, TitleType.RED_SLIME_1000_000, TitleType.RED_SLIME_COUNT),
        EnemyType.SNAKE to listOf(TitleType.SNAKE_100, TitleType.SNAKE_1000, TitleType.SNAKE_10_000, TitleType.SNAKE_100_000, TitleType.SNAKE_1000_000, TitleType.SNAKE_COUNT),
        EnemyType.RAPTOR to listOf(TitleType.RAPTOR_100, TitleType.RAPTOR_1000, TitleType.RAPTOR_10_000, TitleType.RAPTOR_100_000, TitleType.RAPTOR_1000_000, TitleType.RAPTOR_COUNT),
        EnemyType.ARMORED_SKELETON to listOf(TitleType.ARMORED_SKELETON_100, TitleType.ARMORED_SKELETON_1000, TitleType.ARMORED_SKELETON_10_000, TitleType.ARMORED_SKELETON_100_000, TitleType.ARMORED_SKELETON_1000_000, TitleType.ARMORED_SKELETON_COUNT),
        EnemyType.DRAGON to listOf(TitleType.DRAGON_10, TitleType.DRAGON_100, TitleType.DRAGON_1000, TitleType.DRAGON_10_000, TitleType.DRAGON_100_000, TitleType.DRAGON_KILL_COUNT),
        EnemyType.BLUE_DRAGON to listOf(TitleType.DRAGON_10, TitleType.DRAGON_100, TitleType.DRAGON_1000, TitleType.DRAGON_10_000, TitleType.DRAGON_100_000, TitleType.DRAGON_KILL_COUNT),
        EnemyType.RED_SNAKE to listOf(TitleType.RED_SNAKE_100, TitleType.RED_SNAKE_1000, TitleType.RED_SNAKE_10_000, TitleType.RED_SNAKE_100_000, TitleType.RED_SNAKE_1000_000, TitleType.RED_SNAKE_COUNT),
        EnemyType.SALAMANDER to listOf(TitleType.SALAMANDER_100, TitleType.SALAMANDER_1000, TitleType.SALAMANDER_10_000, TitleType.SALAMANDER_100_000, TitleType.SALAMANDER_1000_000, TitleType.SALAMANDER_COUNT),
        EnemyType.SCORPION to listOf(TitleType.SCORPION_100, TitleType.SCORPION_1000, TitleType.SCORPION_10_000, TitleType.SCORPION_100_000, TitleType.SCORPION_1000_000, TitleType.SCORPION_COUNT),
        EnemyType.GARGOYLE to listOf(TitleType.GARGOYLE_100, TitleType.GARGOYLE_1000, TitleType.GARGOYLE_10_000, TitleType.GARGOYLE_100_000, TitleType.GARGOYLE_1000_000, TitleType.GARGOYLE_COUNT),
        EnemyType.GUARDIAN_SKELETON to listOf(TitleType.GUARDIAN_SKELETON_100, TitleType.GUARDIAN_SKELETON_1000, TitleType.GUARDIAN_SKELETON_10_000, TitleType.GUARDIAN_SKELETON_100_000, TitleType.GUARDIAN_SKELETON_1000_000, TitleType.GUARDIAN_SKELETON_COUNT),
        EnemyType.CAT to listOf(TitleType.CAT_10, TitleType.CAT_100, TitleType.CAT_1000, TitleType.CAT_10_000, TitleType.CAT_100_000, TitleType.CAT_KILL_COUNT),
        EnemyType.DEMON_EYE to listOf(TitleType.DEMON_EYE_100, TitleType.DEMON_EYE_1000, TitleType.DEMON_EYE_10_000, TitleType.DEMON_EYE_100_000, TitleType.DEMON_EYE_1000_000, TitleType.DEMON_EYE_COUNT),
        EnemyType.DEMON_IMP to listOf(TitleType.DEMON_IMP_100, TitleType.DEMON_IMP_1000, TitleType.DEMON_IMP_10_000, TitleType.DEMON_IMP_100_000, TitleType.DEMON_IMP_1000_000, TitleType.DEMON_IMP_COUNT),
        EnemyType.DEMON_SHEEP to listOf(TitleType.DEMON_SHEEP_100, TitleType.DEMON_SHEEP_1000, TitleType.DEMON_SHEEP_10_000, TitleType.DEMON_SHEEP_100_000, TitleType.DEMON_SHEEP_1000_000, TitleType.DEMON_SHEEP_COUNT),
        EnemyType.DEMON_GATOR to listOf(TitleType.DEMON_GATOR_100, TitleType.DEMON_GATOR_1000, TitleType.DEMON_GATOR_10_000, TitleType.DEMON_GATOR_100_000, TitleType.DEMON_GATOR_1000_000, TitleType.DEMON_GATOR_COUNT),
        EnemyType.DEMON_HIPPO to listOf(TitleType.DEMON_HIPPO_100, TitleType.DEMON_HIPPO_1000, TitleType.DEMON_HIPPO_10_000, TitleType.DEMON_HIPPO_100_000, TitleType.DEMON_HIPPO_1000_000, TitleType.DEMON_HIPPO_COUNT),
        EnemyType.CERBERUS to listOf(TitleType.CERBERUS_10, TitleType.CERBERUS_100, TitleType.CERBERUS_1000, TitleType.CERBERUS_10_000, TitleType.CERBERUS_100_000, TitleType.CERBERUS_COUNT)
    )

    /**
     * Looks up the enemy in the map and returns an empty list instead of null when the enemy is
     * missing, so callers cannot tell an absent entry from WOLF's empty one.
     */
    fun EnemyType.getTitles(): List<TitleType> = enemyToTitleMap[this] ?: emptyList()

    /**
     * Scans the entries in the order they were declared, which mapOf preserves, and returns the
     * first enemy whose list contains this title. Shared titles therefore always resolve to the
     * first owner: GOLEM_100 returns GOLEM and never RED_GOLEM, and DRAGON_10 returns DRAGON and
     * never BLUE_DRAGON. A title found in no list returns null. Each call can walk all 28 entries
     * and search each of their lists.
     */
    fun TitleType.toEnemy(): EnemyType? =
        enemyToTitleMap.entries.firstOrNull { it.value.contains(this@toEnemy) }?.key
}
