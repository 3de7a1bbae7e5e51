/*
 * Maps an item type to a fixed shop price through one when expression that groups items into tiers
 * of 100, 250, 500, 800, 1000 and 2500.
 */
package com.daltevik.doggo.common.api.game.definitions.shop

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Any item type not listed here falls to the else branch and is priced at Long.MAX_VALUE, so a new
 * item type gets that price until it is added to a tier.
 */
fun shopPrice(itemType: ItemType): Long = when (itemType) {
    ItemType.EXPERIENCE_POTION, ItemType.BASIC_AUTO_DOGGO -> 250
    ItemType.RESET_ALL_UPGRADES, ItemType.REVIVE,
    ItemType.INVISIBLE_WEAPON, ItemType.INVISIBLE_ARMOR, ItemType.INVISIBLE_HELMET -> 100
    ItemType.RESET_ONE_UPGRADE, ItemType.WINGED_SWORD, ItemType.STEAMBOAT_WHEEL, ItemType.DRILL,
    ItemType.PINK_KATANA, ItemType.BLUE_TRIDENT, ItemType.WINGED_ARMOR, ItemType.STEAMBOAT_SHORTS,
    ItemType.RED_BLUE_CAPE, ItemType.PINK_BROWN_JACKET, ItemType.WINGED_HELMET, ItemType.STEAMBOAT_HAT,
    ItemType.RED_POINTY_GLASSES, ItemType.BAMBOO_MUZZLE, ItemType.STANDARD_AUTO_DOGGO -> 1000
    ItemType.FLAME_SWORD, ItemType.ICE_SWORD, ItemType.THUNDER_SWORD,
    ItemType.FLAME_ARMOR, ItemType.ICE_ARMOR, ItemType.THUNDER_ARMOR,
    ItemType.FLAME_HELMET, ItemType.ICE_HELMET, ItemType.THUNDER_HELMET -> 500
    ItemType.PREMIUM_AUTO_DOGGO -> 2500
    ItemType.SPARKLE_EFFECT, ItemType.FLAME_EFFECT, ItemType.SNOW_EFFECT,
    ItemType.LIGHTNING_EFFECT, ItemType.WIND_EFFECT -> 800
    else -> Long.MAX_VALUE
}
