/*
 * Decides whether using an item of a given type is blocked, based on current HP and MP in
 * GlobalState and on whether an experience potion is already active. Types are matched from top to
 * bottom, and any type not named in a branch is blocked.
 */
package com.daltevik.doggo.screens.play.ui.item.use

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isTreat
import com.daltevik.doggo.common.api.game.definitions.item.isScroll
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.isActive

fun itemUseDisabled(itemType: ItemType): Boolean {
    return when (itemType) {
        // Experience potions are checked first and are blocked only while one is active.
        ItemType.EXPERIENCE_POTION -> GlobalState.isActive(ItemType.EXPERIENCE_POTION)
        else -> when {
            // Scrolls, both upgrade resets and treats are never blocked here.
            itemType.isScroll() -> false
            itemType == ItemType.RESET_ONE_UPGRADE -> false
            itemType == ItemType.RESET_ALL_UPGRADES -> false
            itemType.isTreat -> false
            // Healing items are blocked at 0 HP or at full HP. For example, with a max HP of 120,
            // a current HP of 120 blocks a BLUEGILL, while 119 allows it.
            itemType in listOf(
                ItemType.BLUEGILL,
                ItemType.HP_POTION_LOW,
                ItemType.CARP,
                ItemType.HP_POTION_MEDIUM,
                ItemType.PIKE,
                ItemType.HP_POTION_HIGH,
                ItemType.TROUT,
                ItemType.HP_POTION_MEGA,
                ItemType.STURGEON,
                ItemType.HP_POTION_ULTRA,
                ItemType.FLOUNDER,
                ItemType.HP_POTION_10,
                ItemType.BARRACUDA,
                ItemType.HP_POTION_25,
                ItemType.TUNA,
                ItemType.EMBER_MINNOW,
                ItemType.HP_POTION_50,
                ItemType.SHARK,
                ItemType.HP_POTION_75,
                ItemType.LAVA_EEL,
                ItemType.HP_POTION_100,
            ) -> GlobalState.currentHp == 0
                    || GlobalState.currentHp == calcMaxHp()

            // Mana items check only MP, so they stay usable at 0 HP and are blocked only when MP
            // is full.
            itemType in listOf(
                ItemType.BASS,
                ItemType.MP_POTION_LOW,
                ItemType.RAINBOW_TROUT,
                ItemType.MP_POTION_MEDIUM,
                ItemType.CATFISH,
                ItemType.MP_POTION_HIGH,
                ItemType.MACKEREL,
                ItemType.MP_POTION_MEGA,
                ItemType.SALMON,
                ItemType.MP_POTION_ULTRA,
                ItemType.COD,
                ItemType.MP_POTION_10,
                ItemType.DORADO,
                ItemType.STARNIGHT_BERRY,
                ItemType.MP_POTION_25,
                ItemType.MARLIN,
                ItemType.MAGMA_TETRA,
                ItemType.MP_POTION_50,
                ItemType.WHALE,
                ItemType.MP_POTION_75,
                ItemType.FLAME_ANGELFISH,
                ItemType.MP_POTION_100,
            ) -> GlobalState.currentMp == calcMaxMp()

            // These two look at both bars and are blocked at 0 HP, or when HP and MP are both
            // full. With a max HP of 100 and a max MP of 50, having 100 HP and 30 MP still allows
            // use.
            itemType in listOf(
                ItemType.LAVA_KRAKEN,
                ItemType.OBSIDIAN_LEVIATHAN,
            ) -> GlobalState.currentHp == 0
                    || (GlobalState.currentHp == calcMaxHp()
                    && GlobalState.currentMp == calcMaxMp())

            else -> true
        }
    }
}
