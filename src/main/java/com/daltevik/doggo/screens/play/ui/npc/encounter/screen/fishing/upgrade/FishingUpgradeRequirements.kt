/*
 * Holds the fish each fishing bait and rod upgrade costs, as two lists indexed by the player's
 * current stored level. The upgrade screen reads the entry at that index, shows its items, and
 * deletes them from the inventory when the upgrade is bought.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.upgrade

import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

object FishingUpgradeRequirements {
    /**
     * Entry i lists the items, all needed together, to raise baitLevel from i to i+1. The screen
     * shows the stored level plus one, so index 0 is labelled lvl 2. With 8 entries, a stored
     * baitLevel of 8 (shown as 9) counts as maxed.
     */
    val bait = listOf<List<Item>>(
        // lvl 2
        listOf(
            Item(ItemType.BLUEGILL, 8),
        ),
        // lvl 3
        listOf(
            Item(ItemType.BASS, 4),
            Item(ItemType.TROUT, 4)
        ),
        // lvl 4
        listOf(
            Item(ItemType.MACKEREL, 8)
        ),
        // lvl 5
        listOf(
            Item(ItemType.RAINBOW_TROUT, 4),
            Item(ItemType.CARP, 4)
        ),
        // lvl 6
        listOf(
            Item(ItemType.EMBER_MINNOW, 6),
            Item(ItemType.MAGMA_TETRA, 6)
        ),
        // lvl 7
        listOf(
            Item(ItemType.LAVA_EEL, 12)
        ),
        // lvl 8
        listOf(
            Item(ItemType.PIKE, 6),
            Item(ItemType.CATFISH, 6)
        ),
        // lvl 9
        listOf(
            Item(ItemType.SHARK, 6),
            Item(ItemType.WHALE, 6)
        ),
    )

    /**
     * Indexed the same way as bait, but read with rodLevel. Adding an entry at the end raises the
     * rod cap by one, because the screen compares the level with this list's size.
     */
    val rod = listOf(
        // lvl 2
        listOf(
            Item(ItemType.BASS, 8),
        ),
        // lvl 3
        listOf(
            Item(ItemType.RAINBOW_TROUT, 2),
            Item(ItemType.CARP, 2)
        ),
        // lvl 4
        listOf(
            Item(ItemType.FLOUNDER, 8)
        ),
        // lvl 5
        listOf(
            Item(ItemType.COD, 4),
            Item(ItemType.DORADO, 4)
        ),
        // lvl 6
        listOf(
            Item(ItemType.BARRACUDA, 10)
        ),
        // lvl 7
        listOf(
            Item(ItemType.FLAME_ANGELFISH, 12)
        ),
        // lvl 8
        listOf(
            Item(ItemType.STURGEON, 6),
            Item(ItemType.SALMON, 6)
        ),
        // lvl 9
        listOf(
            Item(ItemType.OBSIDIAN_LEVIATHAN, 6),
            Item(ItemType.LAVA_KRAKEN, 6)
        ),
    )
}
