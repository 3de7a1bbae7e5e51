/*
 * Maps a tower and a difficulty to a fixed list of item types by nesting a when on difficulty
 * inside a when on tower. Every tower except EBONFIRE yields eleven entries in the same slot
 * order: two HP potions, two MP potions and one attack buff potion, then six gear entries.
 * EBONFIRE ignores difficulty and yields only the five potion slots. The function holds no state,
 * so each call builds a new read-only list.
 */
package com.daltevik.doggo.screens.play.ui.bernard

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

/**
 * Neither when has an else branch, so together they must cover every Tower and Difficulty value,
 * and adding a new value stops compilation here until it gets a list.
 */
fun bernardItems(difficulty: Difficulty, tower: Tower): List<ItemType> = when (tower) {
    // In STONE the potion tiers rise one step per difficulty, from LOW and MEDIUM on EASY up to
    // MEGA and ULTRA on IMPOSSIBLE.
    Tower.STONE -> when(difficulty) {
        Difficulty.EASY -> listOf (
            ItemType.HP_POTION_LOW, ItemType.HP_POTION_MEDIUM, ItemType.MP_POTION_LOW, ItemType.MP_POTION_MEDIUM, ItemType.ATTACK_BUFF_POTION_10MIN_1,
            ItemType.BROKEN_SWORD, ItemType.CLOTH_HELMET, ItemType.CLOTH_ARMOR, ItemType.WOODEN_WAND, ItemType.TATTERED_HOOD, ItemType.TATTERED_ROBES
        )
        Difficulty.MEDIUM -> listOf (
            ItemType.HP_POTION_MEDIUM, ItemType.HP_POTION_HIGH, ItemType.MP_POTION_MEDIUM, ItemType.MP_POTION_HIGH, ItemType.ATTACK_BUFF_POTION_10MIN_2,
            ItemType.WOODEN_SWORD, ItemType.LEATHER_HELMET, ItemType.LEATHER_ARMOR, ItemType.METAL_WAND, ItemType.TATTERED_HOOD, ItemType.TATTERED_ROBES
        )
        Difficulty.HARD -> listOf (
            ItemType.HP_POTION_HIGH, ItemType.HP_POTION_MEGA, ItemType.MP_POTION_HIGH, ItemType.MP_POTION_MEGA, ItemType.ATTACK_BUFF_POTION_30MIN_2,
            ItemType.IRON_SWORD, ItemType.IRON_HELMET, ItemType.IRON_ARMOR, ItemType.MAHOGANY_WAND, ItemType.SCHOLARS_HAT, ItemType.SCHOLARS_GARB
        )
        // This carries the same sword, helmet and armor that STEEL offers on EASY and MEDIUM.
        Difficulty.IMPOSSIBLE -> listOf (
            ItemType.HP_POTION_MEGA, ItemType.HP_POTION_ULTRA, ItemType.MP_POTION_MEGA, ItemType.MP_POTION_ULTRA, ItemType.ATTACK_BUFF_POTION_30MIN_5,
            ItemType.BRONZE_SWORD, ItemType.BRONZE_HELMET, ItemType.BRONZE_ARMOR, ItemType.WOODEN_STAFF, ItemType.SCHOLARS_HAT, ItemType.SCHOLARS_GARB
        )
    }
    // In STEEL, EASY and MEDIUM share the same six gear entries, as do HARD and IMPOSSIBLE, so
    // only the potions and the attack buff tell each pair apart.
    Tower.STEEL -> when(difficulty) {
        Difficulty.EASY -> listOf (
            ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_10, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_10, ItemType.ATTACK_BUFF_POTION_10MIN_5,
            ItemType.BRONZE_SWORD, ItemType.BRONZE_HELMET, ItemType.BRONZE_ARMOR, ItemType.METAL_STAFF, ItemType.ARCANE_HOOD, ItemType.ARCANE_ROBES
        )
        Difficulty.MEDIUM -> listOf (
            ItemType.HP_POTION_10, ItemType.HP_POTION_25, ItemType.MP_POTION_10, ItemType.MP_POTION_25, ItemType.ATTACK_BUFF_POTION_10MIN_10,
            ItemType.BRONZE_SWORD, ItemType.BRONZE_HELMET, ItemType.BRONZE_ARMOR, ItemType.METAL_STAFF, ItemType.ARCANE_HOOD, ItemType.ARCANE_ROBES
        )
        Difficulty.HARD -> listOf (
            ItemType.HP_POTION_25, ItemType.HP_POTION_50, ItemType.MP_POTION_25, ItemType.MP_POTION_50, ItemType.ATTACK_BUFF_POTION_30MIN_10,
            ItemType.LONG_SWORD, ItemType.CHAINMAIL_HELMET, ItemType.CHAINMAIL_ARMOR, ItemType.MAHOGANY_STAFF, ItemType.ASTRAL_HOOD, ItemType.ASTRAL_ROBES
        )
        Difficulty.IMPOSSIBLE -> listOf (
            ItemType.HP_POTION_50, ItemType.HP_POTION_75, ItemType.MP_POTION_50, ItemType.MP_POTION_75, ItemType.ATTACK_BUFF_POTION_30MIN_20,
            ItemType.LONG_SWORD, ItemType.CHAINMAIL_HELMET, ItemType.CHAINMAIL_ARMOR, ItemType.MAHOGANY_STAFF, ItemType.ASTRAL_HOOD, ItemType.ASTRAL_ROBES
        )
    }
    // In OBSIDIAN, EASY and MEDIUM share all four potions and differ in the buff and the first
    // four gear entries, while HARD and IMPOSSIBLE differ only in the buff, the weapon and the
    // fourth gear entry.
    Tower.OBSIDIAN -> when(difficulty) {
        Difficulty.EASY -> listOf (
            ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_75, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_75, ItemType.ATTACK_BUFF_POTION_10MIN_10,
            ItemType.MACHETE, ItemType.GOLD_HELMET, ItemType.GOLD_ARMOR, ItemType.STARLIGHT_SILVER, ItemType.ETHEREAL_HOOD, ItemType.ETHEREAL_EMBRACE
        )
        Difficulty.MEDIUM -> listOf (
            ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_75, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_75, ItemType.ATTACK_BUFF_POTION_10MIN_20,
            ItemType.BATTLEAXE, ItemType.DIAMOND_HELMET, ItemType.DIAMOND_ARMOR, ItemType.RUNESPARK, ItemType.ETHEREAL_HOOD, ItemType.ETHEREAL_EMBRACE
        )
        Difficulty.HARD -> listOf (
            ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_100, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_100, ItemType.ATTACK_BUFF_POTION_30MIN_10,
            ItemType.HALBERD, ItemType.TITANIUM_HELMET, ItemType.TITANIUM_ARMOR, ItemType.DREAMWEAVER, ItemType.CELESTIAL_HOOD, ItemType.CELESTIAL_RAIMENT
        )
        Difficulty.IMPOSSIBLE -> listOf (
            ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_100, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_100, ItemType.ATTACK_BUFF_POTION_30MIN_20,
            ItemType.FLAMBERGE, ItemType.TITANIUM_HELMET, ItemType.TITANIUM_ARMOR, ItemType.ARCANE_PILLAR, ItemType.CELESTIAL_HOOD, ItemType.CELESTIAL_RAIMENT
        )
    }
    // These are the same five potions as OBSIDIAN on IMPOSSIBLE, with no gear.
    Tower.EBONFIRE -> listOf(ItemType.HP_POTION_ULTRA, ItemType.HP_POTION_100, ItemType.MP_POTION_ULTRA, ItemType.MP_POTION_100, ItemType.ATTACK_BUFF_POTION_30MIN_20)
}
