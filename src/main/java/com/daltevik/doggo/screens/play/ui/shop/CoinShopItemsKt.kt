/*
 * Maps each item category to the fixed, ordered list of item types the coin shop sells for it, and
 * gives an empty list for any other category.
 */
package com.daltevik.doggo.screens.play.ui.shop

import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Each matched category returns the same shared list instance every time. Any other category falls
 * to else and gets a new empty list, which makes the list menu show its empty label.
 */
fun ItemCategory.coinShopItems(): List<ItemType> {
    return when(this)
    {
        ItemCategory.WEAPON_SKIN -> weaponSkins
        ItemCategory.HELMET_SKIN -> helmetSkins
        ItemCategory.ARMOR_SKIN -> armorSkins
        ItemCategory.RING_SKIN -> ringSkins
        ItemCategory.USE -> useShop
        else -> listOf()
    }
}

/**
 * The order here is the display order, because the list menu maps these items in sequence.
 */
private val weaponSkins = listOf(
    ItemType.INVISIBLE_WEAPON,
    ItemType.FLAME_SWORD,
    ItemType.ICE_SWORD,
    ItemType.THUNDER_SWORD,
    ItemType.WINGED_SWORD,

    ItemType.STEAMBOAT_WHEEL,
    ItemType.DRILL,
    ItemType.PINK_KATANA,
    ItemType.BLUE_TRIDENT
)
private val armorSkins = listOf(
    ItemType.INVISIBLE_ARMOR,
    ItemType.FLAME_ARMOR,
    ItemType.ICE_ARMOR,
    ItemType.THUNDER_ARMOR,
    ItemType.WINGED_ARMOR,

    ItemType.STEAMBOAT_SHORTS,
    ItemType.RED_BLUE_CAPE,
    ItemType.PINK_BROWN_JACKET
)
private val helmetSkins = listOf(
    ItemType.INVISIBLE_HELMET,
    ItemType.FLAME_HELMET,
    ItemType.ICE_HELMET,
    ItemType.THUNDER_HELMET,
    ItemType.WINGED_HELMET,

    ItemType.STEAMBOAT_HAT,
    ItemType.RED_POINTY_GLASSES,
    ItemType.BAMBOO_MUZZLE
)
/**
 * RING_SKIN resolves to this list, and the menu UI reaches it through its COLLAR tab.
 */
private val ringSkins = listOf(
    ItemType.STANDARD_AUTO_DOGGO,
    ItemType.PREMIUM_AUTO_DOGGO,
    ItemType.SPARKLE_EFFECT,
    ItemType.FLAME_EFFECT,
    ItemType.SNOW_EFFECT,
    ItemType.LIGHTNING_EFFECT,
    ItemType.WIND_EFFECT
)

/**
 * The USE category and the USE tab resolve to this list.
 */
private val useShop = listOf(
    ItemType.EXPERIENCE_POTION,
    ItemType.REVIVE,
    ItemType.RESET_ALL_UPGRADES,
    ItemType.RESET_ONE_UPGRADE
)
