/*
 * Defines the fixed catalogue of item kinds as enum constants, each pairing an ItemCategory with
 * the text shown to players. Lookups by constant name go through the generated valueOf, while code
 * that groups items must read the category field, because the constants of one category are not
 * all declared together. The display text often differs from the constant name, so neither can be
 * derived from the other. Declaration order fixes each constant's ordinal and its place in
 * values() and entries, so where a new constant is inserted matters to any code that relies on
 * that order.
 */
package com.daltevik.doggo.common.api.game.definitions.item

/**
 * Both constructor properties are read-only vals set when the class loads, so every constant keeps
 * the same category and display text for the whole run. Changing an entry's category moves it
 * between groups for any code that filters on category, with no other step needed here.
 */
enum class ItemType(val category: ItemCategory, val display: String) {
	/**
	 * The two constants at the top take ordinals 0 and 1. They are MISC like the material drops
	 * that follow, even though a blank line sets them apart.
	 */
	FROGGO(ItemCategory.MISC, "Froggo"),
	PIRATE_CRAB(ItemCategory.MISC, "Pirate Crab"),
	
	/**
	 * Material drops begin here. Blank lines between groups are only layout: the compiler numbers
	 * the constants straight through them, so SEED has ordinal 2.
	 */
	SEED(ItemCategory.MISC, "Seed"),
	STRAW(ItemCategory.MISC, "Straw"),
	SLIME_GEL(ItemCategory.MISC, "Slime Gel"),
	GOBLIN_FANG(ItemCategory.MISC, "Goblin Fang"),
	SPIDER_WEB(ItemCategory.MISC, "Spider Web"),
	SKELETON_BONE(ItemCategory.MISC, "Skeleton Bone"),
	GOLEM_PEBBLE(ItemCategory.MISC, "Golem Pebble"),
	
	/**
	 * Another run of MISC drops. The category is the only thing that marks these as materials,
	 * because nothing in the enum records an entry's group or tier beyond its place in the list.
	 */
	RED_SLIME_GEL(ItemCategory.MISC, "Red Slime Gel"),
	SNAKE_FANG(ItemCategory.MISC, "Snake Fang"),
	RAPTOR_CLAW(ItemCategory.MISC, "Raptor Claw"),
	ARMORED_SKELETON_BONE(ItemCategory.MISC, "Armored Skeleton Bone"),
	DRAGON_SCALE(ItemCategory.MISC, "Dragon Scale"),
	
	/**
	 * A third MISC run. Reordering constants inside it changes only their ordinals, not their
	 * category or text.
	 */
	RED_SNAKE_FANG(ItemCategory.MISC, "Red Snake Fang"),
	SALAMANDER_SKIN(ItemCategory.MISC, "Salamander Skin"),
	SCORPION_STINGER(ItemCategory.MISC, "Scorpion Stinger"),
	GARGOYLE_WING(ItemCategory.MISC, "Gargoyle Wing"),
	GUARDIAN_SKELETON_BONE(ItemCategory.MISC, "Guardian Skeleton Bone"),
	
	CAT_FUR(ItemCategory.MISC, "Cat Fur"),
	
	/**
	 * Constants named DEMON_ display as Ebon, so a search by player-facing name must go through
	 * display rather than name. valueOf("DEMON_EYE_EYEBALL") succeeds, while valueOf("Ebon Eye
	 * Eyeball") throws IllegalArgumentException.
	 */
	DEMON_EYE_EYEBALL(ItemCategory.MISC, "Ebon Eye Eyeball"),
	DEMON_IMP_TAIL(ItemCategory.MISC, "Ebon Imp Tail"),
	DEMON_SHEEP_WOOL(ItemCategory.MISC, "Ebon Sheep Wool"),
	DEMON_GATOR_TAIL(ItemCategory.MISC, "Ebon Gator Tail"),
	DEMON_HIPPO_FOOT(ItemCategory.MISC, "Ebon Hippo Foot"),
	CERBERUS_PAW(ItemCategory.MISC, "Cerberus Paw"),
	
	/**
	 * USE items start here. The tier word at the end of each name (LOW, MEDIUM, HIGH, MEGA, ULTRA)
	 * does not appear in the display text, which names a colour instead. Any code that needs the
	 * tier must take it from the constant, not from what players see.
	 */
	HP_POTION_LOW(ItemCategory.USE, "Blue Potion"),
	HP_POTION_MEDIUM(ItemCategory.USE, "Teal Potion"),
	HP_POTION_HIGH(ItemCategory.USE, "Green Potion"),
	HP_POTION_MEGA(ItemCategory.USE, "Lime Potion"),
	HP_POTION_ULTRA(ItemCategory.USE, "Yellow Potion"),
	/**
	 * The numeric suffixes here exist only in the constant name, and nothing in the enum stores
	 * them as a number. Code that wants 10, 25, 50, 75 or 100 as a value must map from the
	 * constant itself.
	 */
	HP_POTION_10(ItemCategory.USE, "Blue Elixir"),
	HP_POTION_25(ItemCategory.USE, "Teal Elixir"),
	HP_POTION_50(ItemCategory.USE, "Green Elixir"),
	HP_POTION_75(ItemCategory.USE, "Lime Elixir"),
	HP_POTION_100(ItemCategory.USE, "Yellow Elixir"),
	
	/**
	 * MP entries mirror the HP block in order: five tier words, then five numbered ones, with
	 * colours running from Amber to Magenta. Keeping the two blocks parallel matters only to code
	 * that pairs them by position, which the enum itself never does.
	 */
	MP_POTION_LOW(ItemCategory.USE, "Amber Potion"),
	MP_POTION_MEDIUM(ItemCategory.USE, "Orange Potion"),
	MP_POTION_HIGH(ItemCategory.USE, "Vermilion Potion"),
	MP_POTION_MEGA(ItemCategory.USE, "Red Potion"),
	MP_POTION_ULTRA(ItemCategory.USE, "Magenta Potion"),
	MP_POTION_10(ItemCategory.USE, "Amber Elixir"),
	MP_POTION_25(ItemCategory.USE, "Orange Elixir"),
	MP_POTION_50(ItemCategory.USE, "Vermilion Elixir"),
	MP_POTION_75(ItemCategory.USE, "Red Elixir"),
	MP_POTION_100(ItemCategory.USE, "Magenta Elixir"),
	
	/**
	 * Each name carries two numbers, the 10MIN or 30MIN part and a final count. For example,
	 * ATTACK_BUFF_POTION_10MIN_20 shows as Mega Treat. The display gives only a size word, with
	 * Treat for the 10MIN set and Hotdog for the 30MIN set, so neither number can be read back
	 * from it.
	 */
	ATTACK_BUFF_POTION_10MIN_1(ItemCategory.USE, "Mini Treat"),
	ATTACK_BUFF_POTION_10MIN_2(ItemCategory.USE, "Small Treat"),
	ATTACK_BUFF_POTION_10MIN_5(ItemCategory.USE, "Medium Treat"),
	ATTACK_BUFF_POTION_10MIN_10(ItemCategory.USE, "Large Treat"),
	ATTACK_BUFF_POTION_10MIN_20(ItemCategory.USE, "Mega Treat"),
	ATTACK_BUFF_POTION_10MIN_50(ItemCategory.USE, "Ultra Treat"),
	ATTACK_BUFF_POTION_10MIN_100(ItemCategory.USE, "Golden Treat"),
	ATTACK_BUFF_POTION_30MIN_1(ItemCategory.USE, "Mini Hotdog"),
	ATTACK_BUFF_POTION_30MIN_2(ItemCategory.USE, "Small Hotdog"),
	ATTACK_BUFF_POTION_30MIN_5(ItemCategory.USE, "Medium Hotdog"),
	ATTACK_BUFF_POTION_30MIN_10(ItemCategory.USE, "Large Hotdog"),
	ATTACK_BUFF_POTION_30MIN_20(ItemCategory.USE, "Mega Hotdog"),
	ATTACK_BUFF_POTION_30MIN_50(ItemCategory.USE, "Ultra Hotdog"),
	ATTACK_BUFF_POTION_30MIN_100(ItemCategory.USE, "Golden Hotdog"),
	
	/**
	 * Fish are USE, not MISC, so any code that selects USE items picks them up together with the
	 * potions and orbs.
	 */
	BLUEGILL(ItemCategory.USE, "Bluegill"),
	BASS(ItemCategory.USE, "Bass"),
	RAINBOW_TROUT(ItemCategory.USE, "Rainbow Trout"),
	CARP(ItemCategory.USE, "Carp"),
	PIKE(ItemCategory.USE, "Pike"),
	CATFISH(ItemCategory.USE, "Catfish"),
	TROUT(ItemCategory.USE, "Trout"),
	STURGEON(ItemCategory.USE, "Sturgeon"),
	SALMON(ItemCategory.USE, "Salmon"),
	MACKEREL(ItemCategory.USE, "Mackerel"),
	
	FLOUNDER(ItemCategory.USE, "Flounder"),
	COD(ItemCategory.USE, "Cod"),
	DORADO(ItemCategory.USE, "Dorado"),
	BARRACUDA(ItemCategory.USE, "Barracuda"),
	MARLIN(ItemCategory.USE, "Marlin"),
	TUNA(ItemCategory.USE, "Tuna"),
	SHARK(ItemCategory.USE, "Shark"),
	WHALE(ItemCategory.USE, "Whale"),
	
	/**
	 * The fish list continues as USE. OBSIDIAN_LEVIATHAN in this run is shown as Ruby Leviathan,
	 * another case where the text does not follow the name.
	 */
	EMBER_MINNOW(ItemCategory.USE, "Ember Minnow"),
	MAGMA_TETRA(ItemCategory.USE, "Magma Tetra"),
	LAVA_EEL(ItemCategory.USE, "Lava Eel"),
	FLAME_ANGELFISH(ItemCategory.USE, "Flame Angelfish"),
	OBSIDIAN_LEVIATHAN(ItemCategory.USE, "Ruby Leviathan"),
	LAVA_KRAKEN(ItemCategory.USE, "Lava Kraken"),
	
	/**
	 * STARNIGHT_BERRY stands on its own but shares the USE category with the fish before it.
	 */
	STARNIGHT_BERRY(ItemCategory.USE, "Starnight Berry"),
	
	/**
	 * Fifty weapon orbs follow: five stats times ten percentages, declared from 100 down to 10
	 * within each stat. In every one, the percent in the display equals the number at the end of
	 * the name; for example, UPGRADE_WEAPON_MAGIC_70 shows Wpn MAG Orb 70%.
	 */
	UPGRADE_WEAPON_ATTACK_100(ItemCategory.USE, "Wpn ATK Orb 100%"),
	UPGRADE_WEAPON_ATTACK_90(ItemCategory.USE, "Wpn ATK Orb 90%"),
	UPGRADE_WEAPON_ATTACK_80(ItemCategory.USE, "Wpn ATK Orb 80%"),
	UPGRADE_WEAPON_ATTACK_70(ItemCategory.USE, "Wpn ATK Orb 70%"),
	UPGRADE_WEAPON_ATTACK_60(ItemCategory.USE, "Wpn ATK Orb 60%"),
	UPGRADE_WEAPON_ATTACK_50(ItemCategory.USE, "Wpn ATK Orb 50%"),
	UPGRADE_WEAPON_ATTACK_40(ItemCategory.USE, "Wpn ATK Orb 40%"),
	UPGRADE_WEAPON_ATTACK_30(ItemCategory.USE, "Wpn ATK Orb 30%"),
	UPGRADE_WEAPON_ATTACK_20(ItemCategory.USE, "Wpn ATK Orb 20%"),
	UPGRADE_WEAPON_ATTACK_10(ItemCategory.USE, "Wpn ATK Orb 10%"),
	UPGRADE_WEAPON_MAGIC_100(ItemCategory.USE, "Wpn MAG Orb 100%"),
	UPGRADE_WEAPON_MAGIC_90(ItemCategory.USE, "Wpn MAG Orb 90%"),
	UPGRADE_WEAPON_MAGIC_80(ItemCategory.USE, "Wpn MAG Orb 80%"),
	UPGRADE_WEAPON_MAGIC_70(ItemCategory.USE, "Wpn MAG Orb 70%"),
	UPGRADE_WEAPON_MAGIC_60(ItemCategory.USE, "Wpn MAG Orb 60%"),
	UPGRADE_WEAPON_MAGIC_50(ItemCategory.USE, "Wpn MAG Orb 50%"),
	UPGRADE_WEAPON_MAGIC_40(ItemCategory.USE, "Wpn MAG Orb 40%"),
	UPGRADE_WEAPON_MAGIC_30(ItemCategory.USE, "Wpn MAG Orb 30%"),
	UPGRADE_WEAPON_MAGIC_20(ItemCategory.USE, "Wpn MAG Orb 20%"),
	UPGRADE_WEAPON_MAGIC_10(ItemCategory.USE, "Wpn MAG Orb 10%"),
	UPGRADE_WEAPON_DEFENSE_100(ItemCategory.USE, "Wpn DEF Orb 100%"),
	UPGRADE_WEAPON_DEFENSE_90(ItemCategory.USE, "Wpn DEF Orb 90%"),
	UPGRADE_WEAPON_DEFENSE_80(ItemCategory.USE, "Wpn DEF Orb 80%"),
	UPGRADE_WEAPON_DEFENSE_70(ItemCategory.USE, "Wpn DEF Orb 70%"),
	UPGRADE_WEAPON_DEFENSE_60(ItemCategory.USE, "Wpn DEF Orb 60%"),
	UPGRADE_WEAPON_DEFENSE_50(ItemCategory.USE, "Wpn DEF Orb 50%"),
	UPGRADE_WEAPON_DEFENSE_40(ItemCategory.USE, "Wpn DEF Orb 40%"),
	UPGRADE_WEAPON_DEFENSE_30(ItemCategory.USE, "Wpn DEF Orb 30%"),
	UPGRADE_WEAPON_DEFENSE_20(ItemCategory.USE, "Wpn DEF Orb 20%"),
	UPGRADE_WEAPON_DEFENSE_10(ItemCategory.USE, "Wpn DEF Orb 10%"),
	UPGRADE_WEAPON_HP_100(ItemCategory.USE, "Wpn HP Orb 100%"),
	UPGRADE_WEAPON_HP_90(ItemCategory.USE, "Wpn HP Orb 90%"),
	UPGRADE_WEAPON_HP_80(ItemCategory.USE, "Wpn HP Orb 80%"),
	UPGRADE_WEAPON_HP_70(ItemCategory.USE, "Wpn HP Orb 70%"),
	UPGRADE_WEAPON_HP_60(ItemCategory.USE, "Wpn HP Orb 60%"),
	UPGRADE_WEAPON_HP_50(ItemCategory.USE, "Wpn HP Orb 50%"),
	UPGRADE_WEAPON_HP_40(ItemCategory.USE, "Wpn HP Orb 40%"),
	UPGRADE_WEAPON_HP_30(ItemCategory.USE, "Wpn HP Orb 30%"),
	UPGRADE_WEAPON_HP_20(ItemCategory.USE, "Wpn HP Orb 20%"),
	UPGRADE_WEAPON_HP_10(ItemCategory.USE, "Wpn HP Orb 10%"),
	UPGRADE_WEAPON_MP_100(ItemCategory.USE, "Wpn MP Orb 100%"),
	UPGRADE_WEAPON_MP_90(ItemCategory.USE, "Wpn MP Orb 90%"),
	UPGRADE_WEAPON_MP_80(ItemCategory.USE, "Wpn MP Orb 80%"),
	UPGRADE_WEAPON_MP_70(ItemCategory.USE, "Wpn MP Orb 70%"),
	UPGRADE_WEAPON_MP_60(ItemCategory.USE, "Wpn MP Orb 60%"),
	UPGRADE_WEAPON_MP_50(ItemCategory.USE, "Wpn MP Orb 50%"),
	UPGRADE_WEAPON_MP_40(ItemCategory.USE, "Wpn MP Orb 40%"),
	UPGRADE_WEAPON_MP_30(ItemCategory.USE, "Wpn MP Orb 30%"),
	UPGRADE_WEAPON_MP_20(ItemCategory.USE, "Wpn MP Orb 20%"),
	UPGRADE_WEAPON_MP_10(ItemCategory.USE, "Wpn MP Orb 10%"),
	
	/**
	 * Armor orbs repeat the weapon layout exactly, with the same five stats in the same order and
	 * the same 100-to-10 descent. Only the display prefix changes, from Wpn to Armor.
	 */
	UPGRADE_ARMOR_ATTACK_100(ItemCategory.USE, "Armor ATK Orb 100%"),
	UPGRADE_ARMOR_ATTACK_90(ItemCategory.USE, "Armor ATK Orb 90%"),
	UPGRADE_ARMOR_ATTACK_80(ItemCategory.USE, "Armor ATK Orb 80%"),
	UPGRADE_ARMOR_ATTACK_70(ItemCategory.USE, "Armor ATK Orb 70%"),
	UPGRADE_ARMOR_ATTACK_60(ItemCategory.USE, "Armor ATK Orb 60%"),
	UPGRADE_ARMOR_ATTACK_50(ItemCategory.USE, "Armor ATK Orb 50%"),
	UPGRADE_ARMOR_ATTACK_40(ItemCategory.USE, "Armor ATK Orb 40%"),
	UPGRADE_ARMOR_ATTACK_30(ItemCategory.USE, "Armor ATK Orb 30%"),
	UPGRADE_ARMOR_ATTACK_20(ItemCategory.USE, "Armor ATK Orb 20%"),
	UPGRADE_ARMOR_ATTACK_10(ItemCategory.USE, "Armor ATK Orb 10%"),
	UPGRADE_ARMOR_MAGIC_100(ItemCategory.USE, "Armor MAG Orb 100%"),
	UPGRADE_ARMOR_MAGIC_90(ItemCategory.USE, "Armor MAG Orb 90%"),
	UPGRADE_ARMOR_MAGIC_80(ItemCategory.USE, "Armor MAG Orb 80%"),
	UPGRADE_ARMOR_MAGIC_70(ItemCategory.USE, "Armor MAG Orb 70%"),
	UPGRADE_ARMOR_MAGIC_60(ItemCategory.USE, "Armor MAG Orb 60%"),
	UPGRADE_ARMOR_MAGIC_50(ItemCategory.USE, "Armor MAG Orb 50%"),
	UPGRADE_ARMOR_MAGIC_40(ItemCategory.USE, "Armor MAG Orb 40%"),
	UPGRADE_ARMOR_MAGIC_30(ItemCategory.USE, "Armor MAG Orb 30%"),
	UPGRADE_ARMOR_MAGIC_20(ItemCategory.USE, "Armor MAG Orb 20%"),
	UPGRADE_ARMOR_MAGIC_10(ItemCategory.USE, "Armor MAG Orb 10%"),
	UPGRADE_ARMOR_DEFENSE_100(ItemCategory.USE, "Armor DEF Orb 100%"),
	UPGRADE_ARMOR_DEFENSE_90(ItemCategory.USE, "Armor DEF Orb 90%"),
	UPGRADE_ARMOR_DEFENSE_80(ItemCategory.USE, "Armor DEF Orb 80%"),
	UPGRADE_ARMOR_DEFENSE_70(ItemCategory.USE, "Armor DEF Orb 70%"),
	UPGRADE_ARMOR_DEFENSE_60(ItemCategory.USE, "Armor DEF Orb 60%"),
	UPGRADE_ARMOR_DEFENSE_50(ItemCategory.USE, "Armor DEF Orb 50%"),
	UPGRADE_ARMOR_DEFENSE_40(ItemCategory.USE, "Armor DEF Orb 40%"),
	UPGRADE_ARMOR_DEFENSE_30(ItemCategory.USE, "Armor DEF Orb 30%"),
	UPGRADE_ARMOR_DEFENSE_20(ItemCategory.USE, "Armor DEF Orb 20%"),
	UPGRADE_ARMOR_DEFENSE_10(ItemCategory.USE, "Armor DEF Orb 10%"),
	UPGRADE_ARMOR_HP_100(ItemCategory.USE, "Armor HP Orb 100%"),
	UPGRADE_ARMOR_HP_90(ItemCategory.USE, "Armor HP Orb 90%"),
	UPGRADE_ARMOR_HP_80(ItemCategory.USE, "Armor HP Orb 80%"),
	UPGRADE_ARMOR_HP_70(ItemCategory.USE, "Armor HP Orb 70%"),
	UPGRADE_ARMOR_HP_60(ItemCategory.USE, "Armor HP Orb 60%"),
	UPGRADE_ARMOR_HP_50(ItemCategory.USE, "Armor HP Orb 50%"),
	UPGRADE_ARMOR_HP_40(ItemCategory.USE, "Armor HP Orb 40%"),
	UPGRADE_ARMOR_HP_30(ItemCategory.USE, "Armor HP Orb 30%"),
	UPGRADE_ARMOR_HP_20(ItemCategory.USE, "Armor HP Orb 20%"),
	UPGRADE_ARMOR_HP_10(ItemCategory.USE, "Armor HP Orb 10%"),
	UPGRADE_ARMOR_MP_100(ItemCategory.USE, "Armor MP Orb 100%"),
	UPGRADE_ARMOR_MP_90(ItemCategory.USE, "Armor MP Orb 90%"),
	UPGRADE_ARMOR_MP_80(ItemCategory.USE, "Armor MP Orb 80%"),
	UPGRADE_ARMOR_MP_70(ItemCategory.USE, "Armor MP Orb 70%"),
	UPGRADE_ARMOR_MP_60(ItemCategory.USE, "Armor MP Orb 60%"),
	UPGRADE_ARMOR_MP_50(ItemCategory.USE, "Armor MP Orb 50%"),
	UPGRADE_ARMOR_MP_40(ItemCategory.USE, "Armor MP Orb 40%"),
	UPGRADE_ARMOR_MP_30(ItemCategory.USE, "Armor MP Orb 30%"),
	UPGRADE_ARMOR_MP_20(ItemCategory.USE, "Armor MP Orb 20%"),
	UPGRADE_ARMOR_MP_10(ItemCategory.USE, "Armor MP Orb 10%"),
	
	/**
	 * Helmet orbs follow the same layout with the prefix Helm. Slot, stat and percent can only be
	 * recovered by parsing the constant name, since the enum has no separate fields for them.
	 */
	UPGRADE_HELMET_ATTACK_100(ItemCategory.USE, "Helm ATK Orb 100%"),
	UPGRADE_HELMET_ATTACK_90(ItemCategory.USE, "Helm ATK Orb 90%"),
	UPGRADE_HELMET_ATTACK_80(ItemCategory.USE, "Helm ATK Orb 80%"),
	UPGRADE_HELMET_ATTACK_70(ItemCategory.USE, "Helm ATK Orb 70%"),
	UPGRADE_HELMET_ATTACK_60(ItemCategory.USE, "Helm ATK Orb 60%"),
	UPGRADE_HELMET_ATTACK_50(ItemCategory.USE, "Helm ATK Orb 50%"),
	UPGRADE_HELMET_ATTACK_40(ItemCategory.USE, "Helm ATK Orb 40%"),
	UPGRADE_HELMET_ATTACK_30(ItemCategory.USE, "Helm ATK Orb 30%"),
	UPGRADE_HELMET_ATTACK_20(ItemCategory.USE, "Helm ATK Orb 20%"),
	UPGRADE_HELMET_ATTACK_10(ItemCategory.USE, "Helm ATK Orb 10%"),
	UPGRADE_HELMET_MAGIC_100(ItemCategory.USE, "Helm MAG Orb 100%"),
	UPGRADE_HELMET_MAGIC_90(ItemCategory.USE, "Helm MAG Orb 90%"),
	UPGRADE_HELMET_MAGIC_80(ItemCategory.USE, "Helm MAG Orb 80%"),
	UPGRADE_HELMET_MAGIC_70(ItemCategory.USE, "Helm MAG Orb 70%"),
	UPGRADE_HELMET_MAGIC_60(ItemCategory.USE, "Helm MAG Orb 60%"),
	UPGRADE_HELMET_MAGIC_50(ItemCategory.USE, "Helm MAG Orb 50%"),
	UPGRADE_HELMET_MAGIC_40(ItemCategory.USE, "Helm MAG Orb 40%"),
	UPGRADE_HELMET_MAGIC_30(ItemCategory.USE, "Helm MAG Orb 30%"),
	UPGRADE_HELMET_MAGIC_20(ItemCategory.USE, "Helm MAG Orb 20%"),
	UPGRADE_HELMET_MAGIC_10(ItemCategory.USE, "Helm MAG Orb 10%"),
	UPGRADE_HELMET_DEFENSE_100(ItemCategory.USE, "Helm DEF Orb 100%"),
	UPGRADE_HELMET_DEFENSE_90(ItemCategory.USE, "Helm DEF Orb 90%"),
	UPGRADE_HELMET_DEFENSE_80(ItemCategory.USE, "Helm DEF Orb 80%"),
	UPGRADE_HELMET_DEFENSE_70(ItemCategory.USE, "Helm DEF Orb 70%"),
	UPGRADE_HELMET_DEFENSE_60(ItemCategory.USE, "Helm DEF Orb 60%"),
	UPGRADE_HELMET_DEFENSE_50(ItemCategory.USE, "Helm DEF Orb 50%"),
	UPGRADE_HELMET_DEFENSE_40(ItemCategory.USE, "Helm DEF Orb 40%"),
	UPGRADE_HELMET_DEFENSE_30(ItemCategory.USE, "Helm DEF Orb 30%"),
	UPGRADE_HELMET_DEFENSE_20(ItemCategory.USE, "Helm DEF Orb 20%"),
	UPGRADE_HELMET_DEFENSE_10(ItemCategory.USE, "Helm DEF Orb 10%"),
	UPGRADE_HELMET_HP_100(ItemCategory.USE, "Helm HP Orb 100%"),
	UPGRADE_HELMET_HP_90(ItemCategory.USE, "Helm HP Orb 90%"),
	UPGRADE_HELMET_HP_80(ItemCategory.USE, "Helm HP Orb 80%"),
	UPGRADE_HELMET_HP_70(ItemCategory.USE, "Helm HP Orb 70%"),
	UPGRADE_HELMET_HP_60(ItemCategory.USE, "Helm HP Orb 60%"),
	UPGRADE_HELMET_HP_50(ItemCategory.USE, "Helm HP Orb 50%"),
	UPGRADE_HELMET_HP_40(ItemCategory.USE, "Helm HP Orb 40%"),
	UPGRADE_HELMET_HP_30(ItemCategory.USE, "Helm HP Orb 30%"),
	UPGRADE_HELMET_HP_20(ItemCategory.USE, "Helm HP Orb 20%"),
	UPGRADE_HELMET_HP_10(ItemCategory.USE, "Helm HP Orb 10%"),
	UPGRADE_HELMET_MP_100(ItemCategory.USE, "Helm MP Orb 100%"),
	UPGRADE_HELMET_MP_90(ItemCategory.USE, "Helm MP Orb 90%"),
	UPGRADE_HELMET_MP_80(ItemCategory.USE, "Helm MP Orb 80%"),
	UPGRADE_HELMET_MP_70(ItemCategory.USE, "Helm MP Orb 70%"),
	UPGRADE_HELMET_MP_60(ItemCategory.USE, "Helm MP Orb 60%"),
	UPGRADE_HELMET_MP_50(ItemCategory.USE, "Helm MP Orb 50%"),
	UPGRADE_HELMET_MP_40(ItemCategory.USE, "Helm MP Orb 40%"),
	UPGRADE_HELMET_MP_30(ItemCategory.USE, "Helm MP Orb 30%"),
	UPGRADE_HELMET_MP_20(ItemCategory.USE, "Helm MP Orb 20%"),
	UPGRADE_HELMET_MP_10(ItemCategory.USE, "Helm MP Orb 10%"),
	
	/**
	 * These four USE items sit outside the orb blocks. RESET_ONE_UPGRADE shows as One Upgrade Orb,
	 * so its display text does not contain the word Reset.
	 */
	EXPERIENCE_POTION(ItemCategory.USE, "Experience Potion"),
	RESET_ALL_UPGRADES(ItemCategory.USE, "All Reset Orb"),
	RESET_ONE_UPGRADE(ItemCategory.USE, "One Upgrade Orb"),
	REVIVE(ItemCategory.USE, "Revive"),
	
	/**
	 * WEAPON entries start here, but they do not end at the skin block: seven more WEAPON
	 * constants are declared at the bottom, after the pets. A single range of ordinals therefore
	 * cannot stand for all weapons.
	 */
	CUTLASS(ItemCategory.WEAPON, "Cutlass"),
	
	BROKEN_SWORD(ItemCategory.WEAPON, "Broken Sword"),
	STONE_SWORD(ItemCategory.WEAPON, "Stone Sword"),
	WOODEN_SWORD(ItemCategory.WEAPON, "Wooden Sword"),
	BONE_SWORD(ItemCategory.WEAPON, "Bone Sword"),
	IRON_SWORD(ItemCategory.WEAPON, "Iron Sword"),
	BRONZE_SWORD(ItemCategory.WEAPON, "Bronze Sword"),
	LONG_SWORD(ItemCategory.WEAPON, "Long Sword"),
	
	MACHETE(ItemCategory.WEAPON, "Machete"),
	BATTLEAXE(ItemCategory.WEAPON, "Battleaxe"),
	HALBERD(ItemCategory.WEAPON, "Halberd"),
	FLAMBERGE(ItemCategory.WEAPON, "Flamberge"),
	SCYTHE(ItemCategory.WEAPON, "Scythe"),
	GOLEM_SWORD(ItemCategory.WEAPON, "Golem Sword"),
	FELINE_SWORD(ItemCategory.WEAPON, "Feline Sword"),
	/**
	 * DRAGON_SWORD displays as Rainbow Sword, and the DRAGON_ armor and helmet below are renamed
	 * the same way.
	 */
	DRAGON_SWORD(ItemCategory.WEAPON, "Rainbow Sword"),
	CERBERUS_SWORD(ItemCategory.WEAPON, "Cerberus Sword"),
	
	/**
	 * Wands and staffs share WEAPON with the swords. The category alone cannot tell a wand from a
	 * sword; only the constant can.
	 */
	WOODEN_WAND(ItemCategory.WEAPON, "Wooden Wand"),
	METAL_WAND(ItemCategory.WEAPON, "Metal Wand"),
	MAHOGANY_WAND(ItemCategory.WEAPON, "Mahogany Wand"),
	WOODEN_STAFF(ItemCategory.WEAPON, "Wooden Staff"),
	METAL_STAFF(ItemCategory.WEAPON, "Metal Staff"),
	MAHOGANY_STAFF(ItemCategory.WEAPON, "Mahogany Staff"),
	STARLIGHT_SILVER(ItemCategory.WEAPON, "Starlight Silver"),
	RUNESPARK(ItemCategory.WEAPON, "Runespark"),
	DREAMWEAVER(ItemCategory.WEAPON, "Dreamweaver"),
	ARCANE_PILLAR(ItemCategory.WEAPON, "Arcane Pillar"),
	CELESTIAL_SPIRE(ItemCategory.WEAPON, "Celestial Spire"),
	DRAGON_BREATH(ItemCategory.WEAPON, "Dragon Breath"),
	CERBERUS_STAFF(ItemCategory.WEAPON, "Cerberus Staff"),
	
	SCYTHE_OF_DEATH(ItemCategory.WEAPON, "Scythe of Death"),
	CESTUS_OF_KNOCKBACK(ItemCategory.WEAPON, "Cestus of Knockback"),
	DUAL_BLADES_OF_DESTINY(ItemCategory.WEAPON, "Dual Blades of Destiny"),
	
	/**
	 * Skins have their own categories, WEAPON_SKIN and the matching ones below. A filter on WEAPON
	 * leaves skins out, and a filter on WEAPON_SKIN leaves out the real weapons.
	 */
	INVISIBLE_WEAPON(ItemCategory.WEAPON_SKIN, "Invisible Weapon"),
	FLAME_SWORD(ItemCategory.WEAPON_SKIN, "Flame Sword"),
	ICE_SWORD(ItemCategory.WEAPON_SKIN, "Ice Sword"),
	THUNDER_SWORD(ItemCategory.WEAPON_SKIN, "Thunder Sword"),
	WINGED_SWORD(ItemCategory.WEAPON_SKIN, "Winged Sword"),
	STEAMBOAT_WHEEL(ItemCategory.WEAPON_SKIN, "Steamboat Wheel"),
	DRILL(ItemCategory.WEAPON_SKIN, "Drill"),
	PINK_KATANA(ItemCategory.WEAPON_SKIN, "Pink Katana"),
	BLUE_TRIDENT(ItemCategory.WEAPON_SKIN, "Blue Trident"),
	GOLDEN_TRIDENT(ItemCategory.WEAPON_SKIN, "Golden Trident"),
	MAGIC_WAND(ItemCategory.WEAPON_SKIN, "Magic Wand"),
	
	
	/**
	 * Armor pieces are ARMOR. The two blank lines before them change nothing in the numbering.
	 */
	CLOTH_ARMOR(ItemCategory.ARMOR, "Cloth Armor"),
	LEATHER_ARMOR(ItemCategory.ARMOR, "Leather Armor"),
	IRON_ARMOR(ItemCategory.ARMOR, "Iron Armor"),
	BRONZE_ARMOR(ItemCategory.ARMOR, "Bronze Armor"),
	CHAINMAIL_ARMOR(ItemCategory.ARMOR, "Chainmail Armor"),
	GOLD_ARMOR(ItemCategory.ARMOR, "Gold Armor"),
	DIAMOND_ARMOR(ItemCategory.ARMOR, "Diamond Armor"),
	TITANIUM_ARMOR(ItemCategory.ARMOR, "Titanium Armor"),
	ADAMANTIUM_ARMOR(ItemCategory.ARMOR, "Adamantium Armor"),
	
	GOLEM_ARMOR(ItemCategory.ARMOR, "Golem Armor"),
	FELINE_ARMOR(ItemCategory.ARMOR, "Feline Armor"),
	/**
	 * DRAGON_ARMOR shows Rainbow Armor, matching DRAGON_SWORD and DRAGON_HELMET.
	 */
	DRAGON_ARMOR(ItemCategory.ARMOR, "Rainbow Armor"),
	
	/**
	 * Robes are ARMOR like the metal sets, not a separate category, so code that needs to tell
	 * robes apart must check the constant.
	 */
	TATTERED_ROBES(ItemCategory.ARMOR, "Tattered Robes"),
	SCHOLARS_GARB(ItemCategory.ARMOR, "Scholar's Garb"),
	APPRENTICE_ROBES(ItemCategory.ARMOR, "Apprentice Robes"),
	ARCANE_ROBES(ItemCategory.ARMOR, "Arcane Robes"),
	ASTRAL_ROBES(ItemCategory.ARMOR, "Astral Robes"),
	ETHEREAL_EMBRACE(ItemCategory.ARMOR, "Ethereal Embrace"),
	CELESTIAL_RAIMENT(ItemCategory.ARMOR, "Celestial Raiment"),
	MOONSHADOW_DRAPE(ItemCategory.ARMOR, "Moonshadow Drape"),
	
	INVISIBLE_ARMOR(ItemCategory.ARMOR_SKIN, "Invisible Armor"),
	FLAME_ARMOR(ItemCategory.ARMOR_SKIN, "Flame Armor"),
	ICE_ARMOR(ItemCategory.ARMOR_SKIN, "Ice Armor"),
	THUNDER_ARMOR(ItemCategory.ARMOR_SKIN, "Thunder Armor"),
	WINGED_ARMOR(ItemCategory.ARMOR_SKIN, "Winged Armor"),
	STEAMBOAT_SHORTS(ItemCategory.ARMOR_SKIN, "Steamboat Shorts"),
	RED_BLUE_CAPE(ItemCategory.ARMOR_SKIN, "Red Blue Cape"),
	PINK_BROWN_JACKET(ItemCategory.ARMOR_SKIN, "Pink Brown Jacket"),
	FOUNDERS_SUIT(ItemCategory.ARMOR_SKIN, "Founders Suit"),
	WIZARD_ROBES(ItemCategory.ARMOR_SKIN, "Wizard Robes"),
	
	/**
	 * Helmets take their own HELMET category, in the same material order as the armor block above.
	 */
	CLOTH_HELMET(ItemCategory.HELMET, "Cloth Helmet"),
	LEATHER_HELMET(ItemCategory.HELMET, "Leather Helmet"),
	IRON_HELMET(ItemCategory.HELMET, "Iron Helmet"),
	BRONZE_HELMET(ItemCategory.HELMET, "Bronze Helmet"),
	CHAINMAIL_HELMET(ItemCategory.HELMET, "Chainmail Helmet"),
	GOLD_HELMET(ItemCategory.HELMET, "Gold Helmet"),
	DIAMOND_HELMET(ItemCategory.HELMET, "Diamond Helmet"),
	TITANIUM_HELMET(ItemCategory.HELMET, "Titanium Helmet"),
	ADAMANTIUM_HELMET(ItemCategory.HELMET, "Adamantium Helmet"),
	
	GOLEM_HELMET(ItemCategory.HELMET, "Golem Helmet"),
	FELINE_HELMET(ItemCategory.HELMET, "Feline Helmet"),
	DRAGON_HELMET(ItemCategory.HELMET, "Rainbow Helmet"),
	
	/**
	 * Hoods and hats are HELMET, just as the robes above are ARMOR.
	 */
	TATTERED_HOOD(ItemCategory.HELMET, "Tattered Hood"),
	SCHOLARS_HAT(ItemCategory.HELMET, "Scholar's Hat"),
	APPRENTICE_HOOD(ItemCategory.HELMET, "Apprentice Hood"),
	ARCANE_HOOD(ItemCategory.HELMET, "Arcane Hood"),
	ASTRAL_HOOD(ItemCategory.HELMET, "Astral Hood"),
	ETHEREAL_HOOD(ItemCategory.HELMET, "Ethereal Hood"),
	CELESTIAL_HOOD(ItemCategory.HELMET, "Celestial Hood"),
	MOONSHADOW_HOOD(ItemCategory.HELMET, "Moonshadow Hood"),
	
	/**
	 * HELMET_SKIN holds fifteen entries, more than the weapon or armor skin blocks, so skin blocks
	 * cannot be matched to one another by position.
	 */
	INVISIBLE_HELMET(ItemCategory.HELMET_SKIN, "Invisible Helmet"),
	FLAME_HELMET(ItemCategory.HELMET_SKIN, "Flame Helmet"),
	ICE_HELMET(ItemCategory.HELMET_SKIN, "Ice Helmet"),
	THUNDER_HELMET(ItemCategory.HELMET_SKIN, "Thunder Helmet"),
	WINGED_HELMET(ItemCategory.HELMET_SKIN, "Winged Helmet"),
	STEAMBOAT_HAT(ItemCategory.HELMET_SKIN, "Steamboat Hat"),
	RED_POINTY_GLASSES(ItemCategory.HELMET_SKIN, "Red Pointy Glasses"),
	BAMBOO_MUZZLE(ItemCategory.HELMET_SKIN, "Bamboo Muzzle"),
	FOUNDERS_MONOCLE(ItemCategory.HELMET_SKIN, "Founders Monocle"),
	PIRATE_EYEPATCH(ItemCategory.HELMET_SKIN, "Pirate Eyepatch"),
	WIZARD_HAT(ItemCategory.HELMET_SKIN, "Wizard Hat"),
	FLOWER_CROWN(ItemCategory.HELMET_SKIN, "Flower Crown"),
	TOP_HAT(ItemCategory.HELMET_SKIN, "Top Hat"),
	HARD_HAT(ItemCategory.HELMET_SKIN, "Hard Hat"),
	SUN_HAT(ItemCategory.HELMET_SKIN, "Sun Hat"),
	
	/**
	 * RING entries display as Collar, so the word ring appears only in the constant names and the
	 * category.
	 */
	SILVER_RING(ItemCategory.RING, "Silver Collar"),
	GOLD_RING(ItemCategory.RING, "Gold Collar"),
	DIAMOND_RING(ItemCategory.RING, "Diamond Collar"),
	RAINBOW_RING(ItemCategory.RING, "Rainbow Collar"),
	
	/**
	 * RING_SKIN holds both the AUTO_DOGGO constants, shown as Robo Doggo, and the effect entries
	 * below them.
	 */
	BASIC_AUTO_DOGGO(ItemCategory.RING_SKIN, "Basic Robo Doggo"),
	STANDARD_AUTO_DOGGO(ItemCategory.RING_SKIN, "Standard Robo Doggo"),
	PREMIUM_AUTO_DOGGO(ItemCategory.RING_SKIN, "Premium Robo Doggo"),
	SPARKLE_EFFECT(ItemCategory.RING_SKIN, "Sparkle Effect"),
	FLAME_EFFECT(ItemCategory.RING_SKIN, "Flame Effect"),
	SNOW_EFFECT(ItemCategory.RING_SKIN, "Snow Effect"),
	LIGHTNING_EFFECT(ItemCategory.RING_SKIN, "Lightning Effect"),
	WIND_EFFECT(ItemCategory.RING_SKIN, "Wind Effect"),
	
	/**
	 * PET is the last category block before the extra weapons. GOLEM_PET shows as Pet Golem, while
	 * PURPLE_DRAGON has no Pet in its text.
	 */
	GOLEM_PET(ItemCategory.PET, "Pet Golem"),
	DRAGON_PET(ItemCategory.PET, "Pet Dragon"),
	CAT_PET(ItemCategory.PET, "Pet Cat"),
	PURPLE_DRAGON(ItemCategory.PET, "Purple Dragon"),
	FROZEN_LEMON_CANNON(ItemCategory.PET, "Frozen Lemon Cannon"),

	/**
	 * These late WEAPON constants share their category with the earlier swords and staffs, but
	 * their ordinals come after every pet. GOOD_WAND is the first constant after
	 * FROZEN_LEMON_CANNON.
	 */
	GOOD_WAND(ItemCategory.WEAPON, "Good Wand"),
	GREAT_WAND(ItemCategory.WEAPON, "Great Wand"),
	/**
	 * These staff names pair with the DEMON_ drops near the top and show as Ebon in the same way.
	 */
	DEMON_EYE_STAFF(ItemCategory.WEAPON, "Ebon Eye Staff"),
	DEMON_IMP_STAFF(ItemCategory.WEAPON, "Ebon Imp Staff"),
	DEMON_SHEEP_STAFF(ItemCategory.WEAPON, "Ebon Sheep Staff"),
	DEMON_GATOR_STAFF(ItemCategory.WEAPON, "Ebon Gator Staff"),
	DEMON_HIPPO_STAFF(ItemCategory.WEAPON, "Ebon Hippo Staff"),
	/**
	 * The semicolon closes the constant list and is required because a member follows it. New
	 * constants go above it, and a comma after the last constant before the semicolon is allowed.
	 */
	;
	
	/**
	 * Returns the constant name, the same result as Enum's default. Printing or interpolating an
	 * item therefore gives HP_POTION_LOW, not Blue Potion, so player-facing text must read display
	 * instead.
	 */
	override fun toString() = name
	
}
