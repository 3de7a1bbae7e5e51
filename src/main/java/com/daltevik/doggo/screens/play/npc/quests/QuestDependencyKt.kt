/*
 * Holds the prerequisite graph for the stone, steel and obsidian quests and finds every quest a
 * quest needs, directly or indirectly, by walking that graph breadth first. Each tower's entries
 * have the same shape. Its intro unlocks four quests, those four together unlock the tower's final
 * quest, and that final quest unlocks three daily quests.
 */
@file:JvmName("QuestDependencyKt")

package com.daltevik.doggo.screens.play.npc.quests

import com.daltevik.doggo.common.api.game.definitions.quest.Quest

private val questDependencyMap = mapOf(
    Quest.STONE_INTRO to emptyList(),
    Quest.STONE_DAILY1 to listOf(Quest.HEART_OF_THE_GOLEM),
    Quest.STONE_DAILY2 to listOf(Quest.HEART_OF_THE_GOLEM),
    Quest.STONE_DAILY3 to listOf(Quest.HEART_OF_THE_GOLEM),
    Quest.STOLEN_KEYSTONE1 to listOf(Quest.STONE_INTRO),
    Quest.STOLEN_KEYSTONE2 to listOf(Quest.STOLEN_KEYSTONE1),
    Quest.STOLEN_KEYSTONE3 to listOf(Quest.STOLEN_KEYSTONE2),
    Quest.GOBLIN_SABOTEURS to listOf(Quest.STONE_INTRO),
    Quest.WEB_OF_DECEIT to listOf(Quest.STONE_INTRO),
    Quest.SKELETON_LAMENT to listOf(Quest.STONE_INTRO),
    Quest.HEART_OF_THE_GOLEM to listOf(
        Quest.STOLEN_KEYSTONE3, Quest.GOBLIN_SABOTEURS,
        Quest.WEB_OF_DECEIT, Quest.SKELETON_LAMENT
    ),
    Quest.STEEL_INTRO to emptyList(),
    Quest.STEEL_DAILY1 to listOf(Quest.DRAGONS_GAMBIT),
    Quest.STEEL_DAILY2 to listOf(Quest.DRAGONS_GAMBIT),
    Quest.STEEL_DAILY3 to listOf(Quest.DRAGONS_GAMBIT),
    Quest.MELTING_METAL_MENACE to listOf(Quest.STEEL_INTRO),
    Quest.SERPENTS_RIDDLE to listOf(Quest.STEEL_INTRO),
    Quest.RAPTOR_REBELLION to listOf(Quest.STEEL_INTRO),
    Quest.SKELETON_KNIGHTS_CHALLENGE to listOf(Quest.STEEL_INTRO),
    Quest.DRAGONS_GAMBIT to listOf(
        Quest.MELTING_METAL_MENACE, Quest.SERPENTS_RIDDLE,
        Quest.RAPTOR_REBELLION, Quest.SKELETON_KNIGHTS_CHALLENGE
    ),
    Quest.OBSIDIAN_INTRO to emptyList(),
    Quest.OBSIDIAN_DAILY1 to listOf(Quest.CATS_DOMAIN),
    Quest.OBSIDIAN_DAILY2 to listOf(Quest.CATS_DOMAIN),
    Quest.OBSIDIAN_DAILY3 to listOf(Quest.CATS_DOMAIN),
    Quest.VENOMOUS_SHADOWS to listOf(Quest.OBSIDIAN_INTRO),
    Quest.SCORPIONS_GAMBIT to listOf(Quest.OBSIDIAN_INTRO),
    Quest.FLAMEFORGE_FRENZY to listOf(Quest.OBSIDIAN_INTRO),
    Quest.GARGOYLES_PUZZLE to listOf(Quest.OBSIDIAN_INTRO),
    Quest.CATS_DOMAIN to listOf(
        Quest.VENOMOUS_SHADOWS, Quest.SCORPIONS_GAMBIT,
        Quest.FLAMEFORGE_FRENZY, Quest.GARGOYLES_PUZZLE
    ),
)

@Suppress("ktlint")
fun Quest.dependencies(): Set<Quest> {
    // The queue starts with the quest itself, which joins the result only if its own dependencies
    // lead back to it.
    val dependencyList = mutableListOf(this)
    val dependencySet = mutableSetOf<Quest>()
    while (dependencyList.isNotEmpty()) {
        val item = dependencyList.removeAt(0)
        // A quest missing from the map counts as having no prerequisites. Filtering on
        // dependencySet stops shared prerequisites from being queued twice: HEART_OF_THE_GOLEM
        // reaches STONE_INTRO through four quests but adds it once.
        val dependencies = (questDependencyMap[item] ?: emptyList()).filter { !dependencySet.contains(it) }
        dependencyList.addAll(dependencies)
        dependencySet.addAll(dependencies)
    }
    return dependencySet
}
