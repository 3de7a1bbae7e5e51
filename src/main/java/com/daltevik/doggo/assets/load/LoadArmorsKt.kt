/*
 * Loads armor and helmet textures for four size variants from internal PNG files, each map keyed
 * by item type. Each public loader picks the item categories and the folder for its variant. The
 * shared loadArmors filters ItemType.entries by those categories, drops the two invisible items,
 * and maps each remaining type to a file through toFileName. If a type in a chosen category has no
 * name mapping, or its file is missing, the whole load throws.
 */
@file:JvmName("LoadArmorsKt")

package com.daltevik.doggo.assets.load

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Small armors cover helmets, body armor and both skin categories.
 */
fun loadSmallArmors(): Map<ItemType, Texture> {
    val armorCategories = listOf(ItemCategory.HELMET, ItemCategory.HELMET_SKIN, ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN)
    val filesPath = "images/armors/small_armor"
    return loadArmors(armorCategories, filesPath)
}

fun loadLargeArmors(): Map<ItemType, Texture> {
    val armorCategories = listOf(ItemCategory.HELMET, ItemCategory.HELMET_SKIN, ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN)
    val filesPath = "images/armors/large_armor"
    return loadArmors(armorCategories, filesPath)
}

/**
 * The tail variant covers only body armor and armor skins, so this map has no helmet keys.
 */
fun loadSmallTailArmors(): Map<ItemType, Texture> {
    val armorCategories = listOf(ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN)
    val filesPath = "images/armors/small_tail_armor"
    return loadArmors(armorCategories, filesPath)
}

/**
 * The huge folder holds only helmets and helmet skins.
 */
fun loadHugeHelmets(): Map<ItemType, Texture> {
    val armorCategories = listOf(ItemCategory.HELMET, ItemCategory.HELMET_SKIN)
    val filesPath = "images/armors/huge_armor"
    return loadArmors(armorCategories, filesPath)
}

// Invisible armor and helmet have no texture files.
private fun loadArmors(armorCategories: List<ItemCategory>, filesPath:String): Map<ItemType, Texture> {
    // Example: a HELMET_SKIN type passes this filter for loadSmallArmors but not for
    // loadSmallTailArmors, whose list has only ARMOR and ARMOR_SKIN.
    val armorTypes = ItemType.entries.filter { it.category in armorCategories && it != ItemType.INVISIBLE_ARMOR && it!=ItemType.INVISIBLE_HELMET}
    // Every texture is created eagerly, and none is disposed here, so whoever holds the returned
    // map owns them.
    return armorTypes.associateWith{ armorType ->
        val fileName = armorType.toFileName()
        // Example: SUN_HAT with the small folder resolves to
        // images/armors/small_armor/sun_hat.png.
        val path = "$filesPath/$fileName.png"
        val handle = Gdx.files.internal(path)
        val texture = Texture(handle)
        texture
    }
}

private fun ItemType.toFileName(): String {
    // Any type not listed below reaches the else branch and throws, which aborts the map being
    // built in loadArmors.
    return when (this) {
        ItemType.CLOTH_ARMOR -> "cloth_armor"
        ItemType.LEATHER_ARMOR -> "leather_armor"
        ItemType.IRON_ARMOR -> "iron_armor"
        ItemType.BRONZE_ARMOR -> "bronze_armor"
        ItemType.CHAINMAIL_ARMOR -> "chainmail_armor"
        ItemType.GOLD_ARMOR -> "gold_armor"
        ItemType.DIAMOND_ARMOR -> "diamond_armor"
        ItemType.TITANIUM_ARMOR -> "titanium_armor"
        ItemType.ADAMANTIUM_ARMOR -> "adamantium_armor"
        ItemType.GOLEM_ARMOR -> "golem_armor"
        ItemType.FELINE_ARMOR -> "feline_armor"
        ItemType.DRAGON_ARMOR -> "dragon_armor"

        ItemType.TATTERED_ROBES -> "tattered_robes"
        ItemType.SCHOLARS_GARB -> "scholars_garb"
        ItemType.APPRENTICE_ROBES -> "apprentice_robes"
        ItemType.ARCANE_ROBES -> "arcane_robes"
        ItemType.ASTRAL_ROBES -> "astral_robes"
        ItemType.ETHEREAL_EMBRACE -> "ethereal_embrace"
        ItemType.CELESTIAL_RAIMENT -> "celestial_raiment"
        ItemType.MOONSHADOW_DRAPE -> "moonshadow_drape"

        ItemType.FLAME_ARMOR -> "flame_armor"
        ItemType.ICE_ARMOR -> "ice_armor"
        ItemType.THUNDER_ARMOR -> "thunder_armor"
        ItemType.WINGED_ARMOR -> "winged_armor"

        ItemType.FOUNDERS_SUIT -> "founders_suit"
        ItemType.WIZARD_ROBES -> "wizard_robes"
        ItemType.STEAMBOAT_SHORTS -> "steamboat_shorts"
        ItemType.RED_BLUE_CAPE -> "red_blue_cape"
        ItemType.PINK_BROWN_JACKET -> "pink_brown_jacket"

        ItemType.CLOTH_HELMET -> "cloth_helmet"
        ItemType.LEATHER_HELMET -> "leather_helmet"
        ItemType.IRON_HELMET -> "iron_helmet"
        ItemType.BRONZE_HELMET -> "bronze_helmet"
        ItemType.CHAINMAIL_HELMET -> "chainmail_helmet"
        ItemType.GOLD_HELMET -> "gold_helmet"
        ItemType.DIAMOND_HELMET -> "diamond_helmet"
        ItemType.TITANIUM_HELMET -> "titanium_helmet"
        ItemType.ADAMANTIUM_HELMET -> "adamantium_helmet"
        ItemType.GOLEM_HELMET -> "golem_helmet"
        ItemType.FELINE_HELMET -> "feline_helmet"
        ItemType.DRAGON_HELMET -> "dragon_helmet"

        ItemType.TATTERED_HOOD -> "tattered_hood"
        ItemType.SCHOLARS_HAT -> "scholars_hat"
        ItemType.APPRENTICE_HOOD -> "apprentice_hood"
        ItemType.ARCANE_HOOD -> "arcane_hood"
        ItemType.ASTRAL_HOOD -> "astral_hood"
        ItemType.ETHEREAL_HOOD -> "ethereal_hood"
        ItemType.CELESTIAL_HOOD -> "celestial_hood"
        ItemType.MOONSHADOW_HOOD -> "moonshadow_hood"

        ItemType.FLAME_HELMET -> "flame_helmet"
        ItemType.ICE_HELMET -> "ice_helmet"
        ItemType.THUNDER_HELMET -> "thunder_helmet"
        ItemType.WINGED_HELMET -> "winged_helmet"

        ItemType.FOUNDERS_MONOCLE -> "founders_monocle"
        ItemType.PIRATE_EYEPATCH -> "pirate_eyepatch"
        ItemType.WIZARD_HAT -> "wizard_hat"
        ItemType.FLOWER_CROWN -> "flower_crown"
        // This name has no underscore, unlike the others, so the file on disk must be named
        // tophat.png.
        ItemType.TOP_HAT -> "tophat"
        ItemType.HARD_HAT -> "hard_hat"
        ItemType.STEAMBOAT_HAT -> "steamboat_hat"
        ItemType.RED_POINTY_GLASSES -> "red_pointy_glasses"
        ItemType.BAMBOO_MUZZLE -> "bamboo_muzzle"
        ItemType.SUN_HAT -> "sun_hat"


        else -> throw Exception("no file name found for $this")
    }

}
