/*
 * Holds a fixed table of quests. Each entry pairs a map of enemy type to defeat count with a
 * QuestReward of gold and experience, and some rewards also carry an item type with a count. The
 * optional third argument marks a quest as recurring.
 */
package com.daltevik.doggo.common.api.game.definitions.quest

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Each quest asks for a number of defeats per enemy type and pays its reward once on completion.
 * Recurring quests (the dailies) can be taken again after they are completed.
 */
enum class Quest(
    val required: Map<EnemyType, Int>,
    val reward: QuestReward,
    val isRecurring: Boolean = false
) {
    /**
     * No third argument is given here, so isRecurring takes its default of false and this quest
     * can only be completed once.
     */
    STONE_INTRO(mapOf(EnemyType.SLIME to 3), QuestReward(gold = 50, experience = 20)),
    /**
     * For example, this quest asks for 20 slimes and pays 300 gold and 150 experience. The true
     * flag lets it be taken again.
     */
    STONE_DAILY1(mapOf(EnemyType.SLIME to 20), QuestReward(gold = 300, experience = 150), true),
    /**
     * The map has two entries, so both counts are asked for: 15 spiders and 15 goblins.
     */
    STONE_DAILY2(mapOf(EnemyType.SPIDER to 15, EnemyType.GOBLIN to 15), QuestReward(gold = 400, experience = 200), true),
    /**
     * Each third daily in this table pairs a batch of common enemies with exactly one of a
     * single-count enemy: GOLEM here, DRAGON and CAT below.
     */
    STONE_DAILY3(mapOf(EnemyType.SKELETON to 15, EnemyType.GOLEM to 1), QuestReward(gold = 500, experience = 250), true),
    STOLEN_KEYSTONE1(mapOf(EnemyType.SLIME to 10), QuestReward(gold = 100, experience = 50)),
    STOLEN_KEYSTONE2(mapOf(EnemyType.SPIDER to 10), QuestReward(gold = 150, experience = 75)),
    /**
     * The item reward is a Pair of an item type and a count, here 5 medium HP potions on top of
     * the gold and experience.
     */
    STOLEN_KEYSTONE3(mapOf(EnemyType.GOBLIN to 10), QuestReward(gold = 200, experience = 100, item = ItemType.HP_POTION_MEDIUM to 5)),
    GOBLIN_SABOTEURS(mapOf(EnemyType.GOBLIN to 15), QuestReward(gold = 200, experience = 100)),
    WEB_OF_DECEIT(mapOf(EnemyType.SPIDER to 15), QuestReward(gold = 200, experience = 100)),
    SKELETON_LAMENT(mapOf(EnemyType.SKELETON to 15), QuestReward(gold = 250, experience = 120)),
    /**
     * One golem defeat completes this quest. Its item reward is a single golem helmet.
     */
    HEART_OF_THE_GOLEM(mapOf(EnemyType.GOLEM to 1), QuestReward(gold = 1000, experience = 500, item = ItemType.GOLEM_HELMET to 1)),
    STEEL_INTRO(mapOf(EnemyType.RED_SLIME to 5), QuestReward(gold = 300, experience = 200)),
    STEEL_DAILY1(mapOf(EnemyType.RED_SLIME to 25), QuestReward(gold = 1000, experience = 600), true),
    STEEL_DAILY2(mapOf(EnemyType.SNAKE to 20, EnemyType.RAPTOR to 20), QuestReward(gold = 1200, experience = 700), true),
    /**
     * Shows the same shape as STONE_DAILY3 one tier up: 20 armored skeletons plus one dragon,
     * paying 1500 gold and 800 experience.
     */
    STEEL_DAILY3(mapOf(EnemyType.ARMORED_SKELETON to 20, EnemyType.DRAGON to 1), QuestReward(gold = 1500, experience = 800), true),
    MELTING_METAL_MENACE(mapOf(EnemyType.RED_SLIME to 20), QuestReward(gold = 600, experience = 400)),
    SERPENTS_RIDDLE(mapOf(EnemyType.SNAKE to 20), QuestReward(gold = 700, experience = 450)),
    DRAGONS_GAMBIT(mapOf(EnemyType.DRAGON to 1), QuestReward(gold = 3000, experience = 1500, item = ItemType.DRAGON_HELMET to 1)),
    RAPTOR_REBELLION(mapOf(EnemyType.RAPTOR to 20), QuestReward(gold = 800, experience = 500)),
    VENOMOUS_SHADOWS(mapOf(EnemyType.RED_SNAKE to 25), QuestReward(gold = 2000, experience = 1200)),
    FLAMEFORGE_FRENZY(mapOf(EnemyType.SALAMANDER to 25), QuestReward(gold = 2200, experience = 1300)),
    SKELETON_KNIGHTS_CHALLENGE(mapOf(EnemyType.ARMORED_SKELETON to 20), QuestReward(gold = 900, experience = 550)),
    GARGOYLES_PUZZLE(mapOf(EnemyType.GARGOYLE to 25), QuestReward(gold = 2600, experience = 1500)),
    SCORPIONS_GAMBIT(mapOf(EnemyType.SCORPION to 25), QuestReward(gold = 2400, experience = 1400)),
    OBSIDIAN_INTRO(mapOf(EnemyType.RED_SNAKE to 5), QuestReward(gold = 1000, experience = 600)),
    OBSIDIAN_DAILY1(mapOf(EnemyType.RED_SNAKE to 30), QuestReward(gold = 3000, experience = 2000), true),
    OBSIDIAN_DAILY2(mapOf(EnemyType.SALAMANDER to 25, EnemyType.SCORPION to 25), QuestReward(gold = 3500, experience = 2200), true),
    OBSIDIAN_DAILY3(mapOf(EnemyType.GARGOYLE to 25, EnemyType.CAT to 1), QuestReward(gold = 4000, experience = 2500), true),
    /**
     * This quest pays the table's largest gold reward, 8000, for a single cat defeat.
     */
    CATS_DOMAIN(mapOf(EnemyType.CAT to 1), QuestReward(gold = 8000, experience = 4000, item = ItemType.FELINE_HELMET to 1)),
}
