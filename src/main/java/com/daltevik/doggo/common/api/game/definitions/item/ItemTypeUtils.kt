/*
 * Classifies item types by category membership, by substrings of the enum name, or by membership
 * in a fixed fish set. Equipment covers the eight gear and skin categories, and equipable adds
 * pets.
 */
package com.daltevik.doggo.common.api.game.definitions.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemType.*

private val equipmentCategory = setOf(ItemCategory.HELMET, ItemCategory.HELMET_SKIN, ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN, ItemCategory.WEAPON, ItemCategory.WEAPON_SKIN, ItemCategory.RING, ItemCategory.RING_SKIN)

val ItemType.isEquipment: Boolean get() = category in equipmentCategory

/**
 * Builds a new one-element set on each call.
 */
val ItemType.isEquipable: Boolean get() = isEquipment || category in setOf(ItemCategory.PET)

val ItemType.isSkin: Boolean get() = category.isSkin

/**
 * Any type matching here also matches isPotion, because a name containing "_BUFF_POTION_" also
 * contains "POTION".
 */
val ItemType.isTreat: Boolean get() = "_BUFF_POTION_" in name

val ItemType.isPotion: Boolean get() = "POTION" in name

val ItemType.isBerry: Boolean get() = "BERRY" in name

private val fish = setOf(BLUEGILL, BASS, RAINBOW_TROUT, CARP, PIKE, CATFISH, TROUT, STURGEON, SALMON, MACKEREL, FLOUNDER, COD, DORADO, BARRACUDA, MARLIN, TUNA, SHARK, WHALE, EMBER_MINNOW, MAGMA_TETRA, LAVA_EEL, FLAME_ANGELFISH, OBSIDIAN_LEVIATHAN, LAVA_KRAKEN)

val ItemType.isFish: Boolean get() = this in fish
