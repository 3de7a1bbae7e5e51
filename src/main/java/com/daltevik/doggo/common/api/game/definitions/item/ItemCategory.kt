/*
 * Lists item categories with their display text. isSkin is true only for the four categories held
 * in skinCategories, and ItemType.isSkin and the equipment descriptions rely on it.
 */
package com.daltevik.doggo.common.api.game.definitions.item

enum class ItemCategory(val display: String) {
    USE("Use"),
    WEAPON("Weapon"),
    WEAPON_SKIN("Weapon Skin"),
    ARMOR("Armor"),
    ARMOR_SKIN("Armor Skin"),
    HELMET("Helmet"),
    HELMET_SKIN("Helmet Skin"),
    RING("Collar"),
    RING_SKIN("Collar Skin"),
    MISC("Misc"),
    PET("Pet"),
    PET_EQUIP("Pet Equip");

    val isSkin: Boolean get() = this in skinCategories
}

internal val skinCategories  = setOf(ItemCategory.HELMET_SKIN,
    ItemCategory.ARMOR_SKIN,
    ItemCategory.WEAPON_SKIN,
    ItemCategory.RING_SKIN)
