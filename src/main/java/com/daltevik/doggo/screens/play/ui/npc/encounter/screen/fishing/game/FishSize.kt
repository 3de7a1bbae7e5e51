/*
 * Sorts fish item types into three size classes, which drive image scale in Fish, bait resistance
 * in FishBaitInfluence and the depth-based pools in FishSpawn. Any item type not listed counts as
 * SMALL.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

enum class FishSize {
    /**
     * The declaration order fixes the ordinals 0, 1 and 2 that FishBaitInfluence adds up, so
     * reordering these changes how fish react to bait.
     */
    SMALL, MEDIUM, LARGE;

    companion object {
        fun get(fishType: ItemType) = when (fishType) {
            ItemType.BLUEGILL,
            ItemType.BASS,
            ItemType.TROUT,
            ItemType.MACKEREL,
            ItemType.FLOUNDER,
            ItemType.EMBER_MINNOW,
            ItemType.MAGMA_TETRA -> SMALL

            ItemType.RAINBOW_TROUT,
            ItemType.CARP,
            ItemType.COD,
            ItemType.DORADO,
            ItemType.BARRACUDA,
            ItemType.LAVA_EEL,
            ItemType.FLAME_ANGELFISH -> MEDIUM

            ItemType.PIKE,
            ItemType.CATFISH,
            ItemType.STURGEON,
            ItemType.SALMON,
            ItemType.MARLIN,
            ItemType.TUNA,
            ItemType.SHARK,
            ItemType.WHALE,
            ItemType.OBSIDIAN_LEVIATHAN,
            ItemType.LAVA_KRAKEN -> LARGE

            else -> SMALL
        }

    }
}
