/*
 * Builds the lookup from item type to icon texture. A fixed table pairs item types with icon base
 * names, and loadIcons turns each name into a texture through iconFromFile. The reset items and
 * every scroll share one orb texture that is loaded once. The three pets named in loadIcons reuse
 * their pet image "1" through loadPetTexture from LoadPets. Item types found in none of these
 * sources get no entry, so a lookup for them returns null.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isScroll

/**
 * Base names passed to iconFromFile, keyed by item type. A name need not echo its enum constant:
 * HP and MP potion tiers differ by colour and by potion versus elixir, attack buffs by treat or
 * hotdog size, and OBSIDIAN_LEVIATHAN uses ruby_leviathan. Adding a type here is enough to give it
 * its own icon, unless the pet map in loadIcons repeats the key.
 */
private val iconFileNames = mapOf(
    ItemType.FROGGO to "froggo",
    ItemType.PIRATE_CRAB to "pirate_crab",

    ItemType.SEED to "seed",
    ItemType.STRAW to "straw",

    ItemType.SLIME_GEL to "slime_gel",
    ItemType.GOBLIN_FANG to "goblin_fang",

    ItemType.SPIDER_WEB to "spider_web",
    ItemType.SKELETON_BONE to "skeleton_bone",
    ItemType.GOLEM_PEBBLE to "golem_pebble",

    ItemType.RED_SLIME_GEL to "red_slime_gel",
    ItemType.SNAKE_FANG to "snake_fang",
    ItemType.RAPTOR_CLAW to "raptor_claw",
    ItemType.ARMORED_SKELETON_BONE to "armored_skeleton_bone",
    ItemType.DRAGON_SCALE to "dragon_scale",

    ItemType.RED_SNAKE_FANG to "red_snake_fang",
    ItemType.SALAMANDER_SKIN to "salamander_skin",
    ItemType.SCORPION_STINGER to "scorpion_stinger",
    ItemType.GARGOYLE_WING to "gargoyle_wing",
    ItemType.GUARDIAN_SKELETON_BONE to "guardian_skeleton_bone",

    ItemType.CAT_FUR to "cat_fur",

    // Demon stuff
    ItemType.DEMON_EYE_EYEBALL to "demon_eye_eyeball",
    ItemType.DEMON_IMP_TAIL to "demon_imp_tail",
    ItemType.DEMON_SHEEP_WOOL to "demon_sheep_wool",
    ItemType.DEMON_GATOR_TAIL to "demon_gator_tail",
    ItemType.DEMON_HIPPO_FOOT to "demon_hippo_foot",
    ItemType.CERBERUS_PAW to "cerberus_paw",

    // Fish items
    ItemType.BLUEGILL to "bluegill",
    ItemType.BASS to "bass",
    ItemType.RAINBOW_TROUT to "rainbow_trout",
    ItemType.CARP to "carp",
    ItemType.PIKE to "pike",
    ItemType.CATFISH to "catfish",
    ItemType.TROUT to "trout",
    ItemType.STURGEON to "sturgeon",
    ItemType.SALMON to "salmon",
    ItemType.MACKEREL to "mackerel",
    ItemType.FLOUNDER to "flounder",
    ItemType.COD to "cod",
    ItemType.DORADO to "dorado",
    ItemType.BARRACUDA to "barracuda",
    ItemType.MARLIN to "marlin",
    ItemType.TUNA to "tuna",
    ItemType.SHARK to "shark",
    ItemType.WHALE to "whale",

    ItemType.STARNIGHT_BERRY to "starnight_berry",
    ItemType.EMBER_MINNOW to "ember_minnow",
    ItemType.MAGMA_TETRA to "magma_tetra",
    ItemType.LAVA_EEL to "lava_eel",
    ItemType.FLAME_ANGELFISH to "flame_angelfish",
    ItemType.OBSIDIAN_LEVIATHAN to "ruby_leviathan",
    ItemType.LAVA_KRAKEN to "lava_kraken",

    // HP potions
    ItemType.HP_POTION_LOW to "blue_potion",
    ItemType.HP_POTION_MEDIUM to "teal_potion",
    ItemType.HP_POTION_HIGH to "green_potion",
    ItemType.HP_POTION_MEGA to "lime_potion",
    ItemType.HP_POTION_ULTRA to "yellow_potion",
    ItemType.HP_POTION_10 to "blue_elixir",
    ItemType.HP_POTION_25 to "teal_elixir",
    ItemType.HP_POTION_50 to "green_elixir",
    ItemType.HP_POTION_75 to "lime_elixir",
    ItemType.HP_POTION_100 to "yellow_elixir",
    // MP potions
    ItemType.MP_POTION_LOW to "amber_potion",
    ItemType.MP_POTION_MEDIUM to "orange_potion",
    ItemType.MP_POTION_HIGH to "vermilion_potion",
    ItemType.MP_POTION_MEGA to "red_potion",
    ItemType.MP_POTION_ULTRA to "magenta_potion",
    ItemType.MP_POTION_10 to "amber_elixir",
    ItemType.MP_POTION_25 to "orange_elixir",
    ItemType.MP_POTION_50 to "vermilion_elixir",
    ItemType.MP_POTION_75 to "red_elixir",
    ItemType.MP_POTION_100 to "magenta_elixir",
    // Attack buff consumables
    ItemType.ATTACK_BUFF_POTION_10MIN_1 to "mini_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_2 to "small_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_5 to "medium_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_10 to "large_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_20 to "mega_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_50 to "ultra_treat",
    ItemType.ATTACK_BUFF_POTION_10MIN_100 to "golden_treat",
    ItemType.ATTACK_BUFF_POTION_30MIN_1 to "mini_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_2 to "small_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_5 to "medium_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_10 to "large_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_20 to "mega_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_50 to "ultra_hotdog",
    ItemType.ATTACK_BUFF_POTION_30MIN_100 to "golden_hotdog",

    // Experience / utility consumables
    ItemType.EXPERIENCE_POTION to "exp_potion",
    ItemType.REVIVE to "revive",

    // Weapons.
    ItemType.CUTLASS to "cutlass",
    ItemType.BROKEN_SWORD to "broken_sword",
    ItemType.STONE_SWORD to  "stone_sword",
    ItemType.WOODEN_SWORD to "wooden_sword",
    ItemType.BONE_SWORD to "bone_sword",
    ItemType.IRON_SWORD to "iron_sword",
    ItemType.BRONZE_SWORD to "bronze_sword",
    ItemType.LONG_SWORD to "long_sword",
    ItemType.MACHETE to "machete",
    ItemType.BATTLEAXE to "battleaxe",
    ItemType.HALBERD to "halberd",
    ItemType.FLAMBERGE to "flamberge",

    ItemType.SCYTHE to "scythe",
    ItemType.GOLEM_SWORD to "golem_sword",
    ItemType.FELINE_SWORD to "feline_sword",
    ItemType.DRAGON_SWORD to "dragon_sword",
    ItemType.CERBERUS_SWORD to "cerberus_sword",

    // Foci.
    ItemType.WOODEN_WAND to "wooden_wand",
    ItemType.METAL_WAND to "metal_wand",
    ItemType.MAHOGANY_WAND to "mahogany_wand",
    ItemType.WOODEN_STAFF to "wooden_staff",
    ItemType.METAL_STAFF to "metal_staff",
    ItemType.MAHOGANY_STAFF to "mahogany_staff",

    ItemType.STARLIGHT_SILVER to "starlight_silver",
    ItemType.RUNESPARK to "runespark",
    ItemType.DREAMWEAVER to "dreamweaver",
    ItemType.ARCANE_PILLAR to "arcane_pillar",
    ItemType.CELESTIAL_SPIRE to "celestial_spire",

    ItemType.DRAGON_BREATH to "dragon_breath",
    ItemType.CERBERUS_STAFF to "cerberus_staff",
    ItemType.SCYTHE_OF_DEATH to "scythe_of_death",
    ItemType.CESTUS_OF_KNOCKBACK to "cestus_of_knockback",
    ItemType.DUAL_BLADES_OF_DESTINY to "dual_blades_of_destiny",

    ItemType.FLAME_SWORD to "flame_sword",
    ItemType.ICE_SWORD to "ice_sword",
    ItemType.THUNDER_SWORD to "thunder_sword",
    ItemType.WINGED_SWORD to "winged_sword",
    ItemType.MAGIC_WAND to "magic_wand",
    ItemType.STEAMBOAT_WHEEL to "steamboat_wheel",
    ItemType.DRILL to "drill",
    ItemType.PINK_KATANA to "pink_katana",
    ItemType.BLUE_TRIDENT to "blue_trident",
    ItemType.GOLDEN_TRIDENT to "golden_trident",

//     Auto doggos
    ItemType.BASIC_AUTO_DOGGO to "basic_robo",
    ItemType.STANDARD_AUTO_DOGGO to "standard_robo",
    ItemType.PREMIUM_AUTO_DOGGO to "premium_robo",

    // Effects
    ItemType.SPARKLE_EFFECT to "sparkle_effect",
    ItemType.FLAME_EFFECT to "flame_effect",
    ItemType.SNOW_EFFECT to "snow_effect",
    ItemType.LIGHTNING_EFFECT to "lightning_effect",
    ItemType.WIND_EFFECT to "wind_effect",
)

/**
 * Builds a new map on every call, calling iconFromFile and loadPetTexture again each time. The orb
 * is loaded before the maps are joined, so both reset keys and all scroll keys point at the same
 * Texture instance.
 */
fun LoadAssets.loadIcons(): Map<ItemType, Texture> {
    // One shared texture for the upgrade resets and every scroll
    val orb = iconFromFile("orb")
    // The maps are joined with +, where a key in a later map replaces the earlier value, in the
    // order resets, scrolls, named table, pets. So a scroll also listed in iconFileNames would
    // show its own file instead of the orb. Scrolls come from scanning all ItemType entries with
    // isScroll, so a new scroll gets the orb with no change here. Pet icons use image "1", so
    // GOLEM_PET reads images/pet/golem/1.png.
    return mapOf(
        ItemType.RESET_ONE_UPGRADE to orb,
        ItemType.RESET_ALL_UPGRADES to orb,
    ) + ItemType.entries.filter(ItemType::isScroll).associateWith { orb } + iconFileNames.mapValues { iconFromFile(it.value) } + mapOf(
        ItemType.GOLEM_PET to loadPetTexture(ItemType.GOLEM_PET, "1"),
        ItemType.DRAGON_PET to loadPetTexture(ItemType.DRAGON_PET, "1"),
        ItemType.CAT_PET to loadPetTexture(ItemType.CAT_PET, "1")
    )
}
