/*
 * Maps each item category to the name of the bag that holds it: skins share their base item's bag,
 * helmets and rings join Armor, and pet equipment has its own bag. The when has no else, so any
 * new ItemCategory constant must be mapped here to compile.
 */
package com.daltevik.doggo.screens.play.ui.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory

fun ItemCategory.toBagType(): String {
    return when (this) {
        ItemCategory.USE -> "Use"
        ItemCategory.WEAPON -> "Weapon"
        ItemCategory.WEAPON_SKIN -> "Weapon"
        ItemCategory.ARMOR -> "Armor"
        ItemCategory.ARMOR_SKIN -> "Armor"
        ItemCategory.HELMET -> "Armor"
        ItemCategory.HELMET_SKIN -> "Armor"
        ItemCategory.RING -> "Armor"
        ItemCategory.RING_SKIN -> "Armor"
        ItemCategory.MISC -> "Misc"
        ItemCategory.PET -> "Pet"
        ItemCategory.PET_EQUIP -> "Pet Equip"
    }
}
