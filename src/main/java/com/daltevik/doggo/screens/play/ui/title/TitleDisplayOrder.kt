/*
 * Turns a player's title-progress map into an ordered list of TitleItem entries for display. A
 * fixed list decides which title types can appear and in what order. titlesToDisplayList walks
 * that list, pairs each type with the player's count, drops titles with no progress, and hides a
 * title whose dependency has not yet reached its completion count. A title type missing from the
 * list never appears, whatever its progress. getTitleDisplayOrder hands the same list to other
 * callers.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.daltevik.doggo.common.api.game.definitions.title.TitleType

/**
 * Both the display order and the set of titles that can be shown come from this list, so a new
 * TitleType shows up in the UI only after it is added here, in the position where it should
 * render.
 */
private val titleDisplayOrder = listOf(
    TitleType.ARENA_WIN_100,
    TitleType.ARENA_WIN_1000,
    TitleType.ARENA_WIN_10_000,
    TitleType.ARENA_WIN_100_000,

    TitleType.NPC_KILL_1,
    TitleType.NPC_KILL_10,
    TitleType.NPC_KILL_100,
    TitleType.NPC_KILL_1000,

    TitleType.SLIME_HEAL_1,
    TitleType.SLIME_HEAL_10,
    TitleType.SLIME_HEAL_100,
    TitleType.SLIME_HEAL_1000,

    TitleType.GOBLIN_WEAPON_10,
    TitleType.GOBLIN_WEAPON_100,
    TitleType.GOBLIN_WEAPON_1000,

    TitleType.SKELETON_ARMOR_10,
    TitleType.SKELETON_ARMOR_100,
    TitleType.SKELETON_ARMOR_1000,

    TitleType.DIG_10,
    TitleType.DIG_100,
    TitleType.DIG_1000,

    TitleType.FLOWER_10,
    TitleType.FLOWER_100,
    TitleType.FLOWER_1000,

    TitleType.WIZARD_HEAL_10,
    TitleType.WIZARD_HEAL_100,
    TitleType.WIZARD_HEAL_1000,

    TitleType.HERB_HEAL_1,
    TitleType.HERB_HEAL_10,
    TitleType.HERB_HEAL_100,

    TitleType.MEAT_BUFF_1,
    TitleType.MEAT_BUFF_10,
    TitleType.MEAT_BUFF_100,

    TitleType.WHEEL_EGG,

    TitleType.CASTER,
    TitleType.CRABBER,
    TitleType.FISHER,
    TitleType.ANGLER,
    TitleType.DEPTH_COMMANDER,

    TitleType.DANCER,
    TitleType.ACROBAT,
    TitleType.BALLERINA,

    TitleType.PATIENT,
    TitleType.LISTENER,
    TitleType.AUDITOR,

    TitleType.ELIXIRIST,
    TitleType.ALCHEMIST,
    TitleType.APOTHECARY,

    TitleType.DINGO,
    TitleType.COYOTE,
    TitleType.WOLF,
    TitleType.DIRE_WOLF,

    TitleType.FARM_HAND,
    TitleType.HARVESTER,
    TitleType.REAPER,

    TitleType.FROGGO_10,
    TitleType.FROGGO_100,
    TitleType.FROGGO_1000,

    TitleType.PIRATE_CRAB_10,
    TitleType.PIRATE_CRAB_100,
    TitleType.PIRATE_CRAB_1000,
    TitleType.PIRATE_CRAB_10_000,

    TitleType.DUMMY_1,
    TitleType.DUMMY_10,
    TitleType.DUMMY_100,

    TitleType.SLIME_100,
    TitleType.SLIME_1000,
    TitleType.SLIME_10_000,
    TitleType.SLIME_100_000,
    TitleType.SLIME_1000_000,

    TitleType.GOBLIN_100,
    TitleType.GOBLIN_1000,
    TitleType.GOBLIN_10_000,
    TitleType.GOBLIN_100_000,
    TitleType.GOBLIN_1000_000,

    TitleType.SPIDER_100,
    TitleType.SPIDER_1000,
    TitleType.SPIDER_10_000,
    TitleType.SPIDER_100_000,
    TitleType.SPIDER_1000_000,

    TitleType.SKELETON_100,
    TitleType.SKELETON_1000,
    TitleType.SKELETON_10_000,
    TitleType.SKELETON_100_000,
    TitleType.SKELETON_1000_000,

    TitleType.GOLEM_10,
    TitleType.GOLEM_100,
    TitleType.GOLEM_1000,
    TitleType.GOLEM_10_000,
    TitleType.GOLEM_100_000,

    TitleType.RED_SLIME_100,
    TitleType.RED_SLIME_1000,
    TitleType.RED_SLIME_10_000,
    TitleType.RED_SLIME_100_000,
    TitleType.RED_SLIME_1000_000,

    TitleType.SNAKE_100,
    TitleType.SNAKE_1000,
    TitleType.SNAKE_10_000,
    TitleType.SNAKE_100_000,
    TitleType.SNAKE_1000_000,

    TitleType.RAPTOR_100,
    TitleType.RAPTOR_1000,
    TitleType.RAPTOR_10_000,
    TitleType.RAPTOR_100_000,
    TitleType.RAPTOR_1000_000,

    TitleType.ARMORED_SKELETON_100,
    TitleType.ARMORED_SKELETON_1000,
    TitleType.ARMORED_SKELETON_10_000,
    TitleType.ARMORED_SKELETON_100_000,
    TitleType.ARMORED_SKELETON_1000_000,

    TitleType.DRAGON_10,
    TitleType.DRAGON_100,
    TitleType.DRAGON_1000,
    TitleType.DRAGON_10_000,
    TitleType.DRAGON_100_000,

    TitleType.RED_SNAKE_100,
    TitleType.RED_SNAKE_1000,
    TitleType.RED_SNAKE_10_000,
    TitleType.RED_SNAKE_100_000,
    TitleType.RED_SNAKE_1000_000,

    TitleType.SALAMANDER_100,
    TitleType.SALAMANDER_1000,
    TitleType.SALAMANDER_10_000,
    TitleType.SALAMANDER_100_000,
    TitleType.SALAMANDER_1000_000,

    TitleType.SCORPION_100,
    TitleType.SCORPION_1000,
    TitleType.SCORPION_10_000,
    TitleType.SCORPION_100_000,
    TitleType.SCORPION_1000_000,

    TitleType.GARGOYLE_100,
    TitleType.GARGOYLE_1000,
    TitleType.GARGOYLE_10_000,
    TitleType.GARGOYLE_100_000,
    TitleType.GARGOYLE_1000_000,

    TitleType.GUARDIAN_SKELETON_100,
    TitleType.GUARDIAN_SKELETON_1000,
    TitleType.GUARDIAN_SKELETON_10_000,
    TitleType.GUARDIAN_SKELETON_100_000,
    TitleType.GUARDIAN_SKELETON_1000_000,

    TitleType.CAT_10,
    TitleType.CAT_100,
    TitleType.CAT_1000,
    TitleType.CAT_10_000,
    TitleType.CAT_100_000,

    TitleType.DEMON_EYE_100,
    TitleType.DEMON_EYE_1000,
    TitleType.DEMON_EYE_10_000,
    TitleType.DEMON_EYE_100_000,
    TitleType.DEMON_EYE_1000_000,

    TitleType.DEMON_IMP_100,
    TitleType.DEMON_IMP_1000,
    TitleType.DEMON_IMP_10_000,
    TitleType.DEMON_IMP_100_000,
    TitleType.DEMON_IMP_1000_000,

    TitleType.DEMON_SHEEP_100,
    TitleType.DEMON_SHEEP_1000,
    TitleType.DEMON_SHEEP_10_000,
    TitleType.DEMON_SHEEP_100_000,
    TitleType.DEMON_SHEEP_1000_000,

    TitleType.DEMON_GATOR_100,
    TitleType.DEMON_GATOR_1000,
    TitleType.DEMON_GATOR_10_000,
    TitleType.DEMON_GATOR_100_000,
    TitleType.DEMON_GATOR_1000_000,

    TitleType.DEMON_HIPPO_100,
    TitleType.DEMON_HIPPO_1000,
    TitleType.DEMON_HIPPO_10_000,
    TitleType.DEMON_HIPPO_100_000,
    TitleType.DEMON_HIPPO_1000_000,

    TitleType.CERBERUS_10,
    TitleType.CERBERUS_100,
    TitleType.CERBERUS_1000,
    TitleType.CERBERUS_10_000,
    TitleType.CERBERUS_100_000,
)

/**
 * Returns the same private list instance, typed as a read-only List, so callers see the exact
 * order used by titlesToDisplayList.
 */
fun getTitleDisplayOrder() = titleDisplayOrder

/* Combine player titles with known title types for display */
fun titlesToDisplayList(titles: Map<TitleType, Int>): List<TitleItem> {
    // Mapping from the order list rather than from the map keeps the output in display order, and
    // it ignores map entries whose type is not listed.
    return titleDisplayOrder
        .map {
            // A type the player has no entry for gets progress 0, which the following filter
            // removes, so untouched titles never show.
            TitleItem(
                it,
                titles[it] ?: 0
            )
        }
        .filter { it.progress > 0 }
        .filter {
            // dependency() yields another TitleType or null; when it is non-null, this title stays
            // hidden until that dependency is complete.
            val type = it.type.dependency()
            if (type != null) {
                // The dependency counts as complete once the player's count for it is at least its
                // completion value, and a missing count is treated as 0. For example, if the
                // dependency's completion is 100 and the player has 40, this title is dropped even
                // with progress above zero; at 100 or more it is kept.
                type.completion <= (titles[type] ?: 0)
            } else {
                // A title without a dependency needs only positive progress to be shown.
                true
            }
        }
}
