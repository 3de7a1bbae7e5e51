/*
 * Bag capacity rules for the current doggo: one function raises a per-category slot limit, the
 * other decides whether an item fits. Both read and write the doggo held in GlobalState, so a
 * limit raised by increaseBagType is seen by the next hasSpace call.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.shop.BagType
import com.daltevik.doggo.global.GlobalState

fun GlobalState.increaseBagType(bagType: BagType) {
    // Each bag adds ten slots to only its own category's limit, and the when covers every BagType,
    // so a new enum value will not compile until it is handled here.
    doggo = when(bagType) {
        BagType.USE -> doggo.copy(maxUseItems = doggo.maxUseItems + 10)
        BagType.WEAPON -> doggo.copy(maxWeaponItems = doggo.maxWeaponItems + 10)
        BagType.ARMOR -> doggo.copy(maxArmorItems = doggo.maxArmorItems + 10)
        BagType.MISC -> doggo.copy(maxMiscItems = doggo.maxMiscItems + 10)
    }
}

fun GlobalState.hasSpace(itemType: ItemType, amount: Int = 1): Boolean =
    if (itemType.category in listOf(ItemCategory.USE, ItemCategory.MISC)) {
        // Use and misc items stack onto an existing entry, so they only need a new slot when none exists yet
        val useMiscItem = getUseMiscItem(itemType)
        if (useMiscItem != null) {
            useMiscItem.amount + amount <= Int.MAX_VALUE
        } else {
            // With no existing stack the item takes one new slot, so only the entry count matters,
            // not amount; 19 entries under a limit of 20 still fits.
            val useItems = when (itemType.category) {
                ItemCategory.USE -> doggo.useItems
                ItemCategory.MISC -> doggo.miscItems
                else -> listOf()
            }
            val maxUseItems = when (itemType.category) {
                ItemCategory.USE -> doggo.maxUseItems
                ItemCategory.MISC -> doggo.maxMiscItems
                else -> 0
            }
            useItems.size < maxUseItems
        }
    } else {
        // Skins share their base category's list, and helmets and rings share the armor list. Any
        // other category gets an empty list and a limit of 0, which never fits a positive amount.
        val weapons = when (itemType.category) {
            ItemCategory.WEAPON,
            ItemCategory.WEAPON_SKIN -> doggo.weapons
            ItemCategory.ARMOR,
            ItemCategory.ARMOR_SKIN,
            ItemCategory.HELMET,
            ItemCategory.HELMET_SKIN,
            ItemCategory.RING,
            ItemCategory.RING_SKIN-> doggo.armors
            ItemCategory.PET -> doggo.pets
            else -> listOf()
        }
        val maxWeaponItems = when (itemType.category) {
            ItemCategory.WEAPON,
            ItemCategory.WEAPON_SKIN -> doggo.maxWeaponItems
            ItemCategory.ARMOR,
            ItemCategory.ARMOR_SKIN,
            ItemCategory.HELMET,
            ItemCategory.HELMET_SKIN,
            ItemCategory.RING,
            ItemCategory.RING_SKIN-> doggo.maxArmorItems
            ItemCategory.PET -> doggo.maxPets
            else -> 0
        }
        // Each unit takes its own slot here: 48 weapons, a limit of 50 and an amount of 3 give 51
        // > 50, so false.
        weapons.size + amount <= maxWeaponItems
    }
