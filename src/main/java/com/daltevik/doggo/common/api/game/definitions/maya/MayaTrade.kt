/*
 * Defines the trades that exchange a monster drop for a potion, equipment or upgrade scroll, and
 * the map from enemy types to their drops. Quantity rules read a trade's two items. Scroll trades
 * use fixed bounds, chosen by whether the required item drops from a boss enemy. Other trades
 * derive counts from the ratio of bernardPrices values. bossMiscs is built from enemyToMisc, so
 * every enemy whose drop it should include must be listed in that map.
 */
package com.daltevik.doggo.common.api.game.definitions.maya

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType.*
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardPrices
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.definitions.item.isScroll
import kotlin.math.max

/**
 * Each required drop appears in exactly four entries: two potions, one equipment piece and one
 * entry ending ORB. The ORB entry gives an UPGRADE_ item, so isScroll is true for it.
 */
enum class MayaTrade(val requiredItem: ItemType, val getItem: ItemType) {
    SLIME_GEL_HP_POTION_LOW        (SLIME_GEL, HP_POTION_LOW),
    SLIME_GEL_HP_POTION_MEDIUM     (SLIME_GEL, HP_POTION_MEDIUM),
    SLIME_GEL_CLOTH_HELMET         (SLIME_GEL, CLOTH_HELMET),
    SLIME_GEL_ORB                  (SLIME_GEL, UPGRADE_HELMET_HP_50),
    GOBLIN_FANG_HP_POTION_LOW      (GOBLIN_FANG, HP_POTION_LOW),
    GOBLIN_FANG_HP_POTION_MEDIUM   (GOBLIN_FANG, HP_POTION_MEDIUM),
    GOBLIN_FANG_CLOTH_ARMOR        (GOBLIN_FANG, CLOTH_ARMOR),
    GOBLIN_FANG_ORB                (GOBLIN_FANG, UPGRADE_ARMOR_HP_50),
    SPIDER_WEB_HP_POTION_LOW       (SPIDER_WEB, HP_POTION_LOW),
    SPIDER_WEB_HP_POTION_MEDIUM    (SPIDER_WEB, HP_POTION_MEDIUM),
    SPIDER_WEB_BROKEN_SWORD        (SPIDER_WEB, BROKEN_SWORD),
    SPIDER_WEB_ORB                 (SPIDER_WEB, UPGRADE_WEAPON_HP_50),
    SKELETON_BONE_HP_POTION_MEDIUM (SKELETON_BONE, HP_POTION_MEDIUM),
    SKELETON_BONE_HP_POTION_HIGH   (SKELETON_BONE, HP_POTION_HIGH),
    SKELETON_BONE_WOODEN_SWORD     (SKELETON_BONE, WOODEN_SWORD),
    SKELETON_BONE_ORB              (SKELETON_BONE, UPGRADE_WEAPON_ATTACK_10),
    RED_SLIME_GEL_HP_POTION_MEDIUM (RED_SLIME_GEL, HP_POTION_MEDIUM),
    RED_SLIME_GEL_HP_POTION_HIGH   (RED_SLIME_GEL, HP_POTION_HIGH),
    RED_SLIME_GEL_BRONZE_SWORD     (RED_SLIME_GEL, BRONZE_SWORD),
    RED_SLIME_GEL_ORB              (RED_SLIME_GEL, UPGRADE_HELMET_HP_30),
    SNAKE_FANG_HP_POTION_MEDIUM    (SNAKE_FANG, HP_POTION_MEDIUM),
    SNAKE_FANG_HP_POTION_HIGH      (SNAKE_FANG, HP_POTION_HIGH),
    SNAKE_FANG_BRONZE_HELMET       (SNAKE_FANG, BRONZE_HELMET),
    SNAKE_FANG_ORB                 (SNAKE_FANG, UPGRADE_ARMOR_DEFENSE_30),
    RAPTOR_CLAW_HP_POTION_HIGH     (RAPTOR_CLAW, HP_POTION_HIGH),
    RAPTOR_CLAW_HP_POTION_MEGA     (RAPTOR_CLAW, HP_POTION_MEGA),
    RAPTOR_CLAW_BRONZE_ARMOR       (RAPTOR_CLAW, BRONZE_ARMOR),
    RAPTOR_CLAW_ORB                (RAPTOR_CLAW, UPGRADE_HELMET_DEFENSE_30),
    ARMORED_SKELETON_BONE_HP_POTION_HIGH (ARMORED_SKELETON_BONE, HP_POTION_HIGH),
    ARMORED_SKELETON_BONE_HP_POTION_MEGA (ARMORED_SKELETON_BONE, HP_POTION_MEGA),
    ARMORED_SKELETON_BONE_LONG_SWORD     (ARMORED_SKELETON_BONE, LONG_SWORD),
    ARMORED_SKELETON_BONE_ORB            (ARMORED_SKELETON_BONE, UPGRADE_WEAPON_ATTACK_40),
    RED_SNAKE_FANG_HP_POTION_HIGH  (RED_SNAKE_FANG, HP_POTION_HIGH),
    RED_SNAKE_FANG_HP_POTION_MEGA  (RED_SNAKE_FANG, HP_POTION_MEGA),
    RED_SNAKE_FANG_MACHETE         (RED_SNAKE_FANG, MACHETE),
    RED_SNAKE_FANG_ORB             (RED_SNAKE_FANG, UPGRADE_WEAPON_ATTACK_60),
    SALAMANDER_SKIN_HP_POTION_HIGH (SALAMANDER_SKIN, HP_POTION_HIGH),
    SALAMANDER_SKIN_HP_POTION_MEGA (SALAMANDER_SKIN, HP_POTION_MEGA),
    SALAMANDER_SKIN_GOLD_HELMET (SALAMANDER_SKIN, GOLD_HELMET),
    SALAMANDER_SKIN_ORB            (SALAMANDER_SKIN, UPGRADE_ARMOR_MP_60),
    SCORPION_STINGER_HP_POTION_MEGA   (SCORPION_STINGER, HP_POTION_MEGA),
    SCORPION_STINGER_HP_POTION_ULTRA  (SCORPION_STINGER, HP_POTION_ULTRA),
    SCORPION_STINGER_GOLD_ARMOR  (SCORPION_STINGER, GOLD_ARMOR),
    SCORPION_STINGER_ORB              (SCORPION_STINGER, UPGRADE_ARMOR_ATTACK_60),
    GARGOYLE_WING_HP_POTION_MEGA      (GARGOYLE_WING, HP_POTION_MEGA),
    GARGOYLE_WING_HP_POTION_ULTRA     (GARGOYLE_WING, HP_POTION_ULTRA),
    GARGOYLE_WING_BATTLEAXE           (GARGOYLE_WING, BATTLEAXE),
    GARGOYLE_WING_ORB                 (GARGOYLE_WING, UPGRADE_HELMET_DEFENSE_60),
    GUARDIAN_SKELETON_BONE_HP_POTION_MEGA    (GUARDIAN_SKELETON_BONE, HP_POTION_MEGA),
    GUARDIAN_SKELETON_BONE_HP_POTION_ULTRA   (GUARDIAN_SKELETON_BONE, HP_POTION_ULTRA),
    GUARDIAN_SKELETON_BONE_HALBERD           (GUARDIAN_SKELETON_BONE, HALBERD),
    GUARDIAN_SKELETON_BONE_ORB               (GUARDIAN_SKELETON_BONE, UPGRADE_ARMOR_DEFENSE_60),
    DEMON_EYE_EYEBALL_HP_POTION_25   (DEMON_EYE_EYEBALL, HP_POTION_25),
    DEMON_EYE_EYEBALL_HP_POTION_50   (DEMON_EYE_EYEBALL, HP_POTION_50),
    DEMON_EYE_EYEBALL_FLAMBERGE      (DEMON_EYE_EYEBALL, FLAMBERGE),
    DEMON_EYE_EYEBALL_ORB            (DEMON_EYE_EYEBALL, UPGRADE_WEAPON_MAGIC_70),
    DEMON_IMP_TAIL_MP_POTION_25      (DEMON_IMP_TAIL, MP_POTION_25),
    DEMON_IMP_TAIL_MP_POTION_50      (DEMON_IMP_TAIL, MP_POTION_50),
    DEMON_IMP_TAIL_DREAMWEAVER       (DEMON_IMP_TAIL, DREAMWEAVER),
    DEMON_IMP_TAIL_ORB               (DEMON_IMP_TAIL, UPGRADE_WEAPON_ATTACK_70),
    DEMON_SHEEP_WOOL_HP_POTION_50    (DEMON_SHEEP_WOOL, HP_POTION_50),
    DEMON_SHEEP_WOOL_HP_POTION_75    (DEMON_SHEEP_WOOL, HP_POTION_75),
    DEMON_SHEEP_WOOL_TITANIUM_ARMOR  (DEMON_SHEEP_WOOL, TITANIUM_ARMOR),
    DEMON_SHEEP_WOOL_ORB             (DEMON_SHEEP_WOOL, UPGRADE_ARMOR_DEFENSE_70),
    DEMON_GATOR_TAIL_HP_POTION_50    (DEMON_GATOR_TAIL, HP_POTION_50),
    DEMON_GATOR_TAIL_HP_POTION_75    (DEMON_GATOR_TAIL, HP_POTION_75),
    DEMON_GATOR_TAIL_TITANIUM_HELMET (DEMON_GATOR_TAIL, TITANIUM_HELMET),
    DEMON_GATOR_TAIL_ORB             (DEMON_GATOR_TAIL, UPGRADE_HELMET_DEFENSE_70),
    DEMON_HIPPO_FOOT_HP_POTION_75    (DEMON_HIPPO_FOOT, HP_POTION_75),
    DEMON_HIPPO_FOOT_HP_POTION_100   (DEMON_HIPPO_FOOT, HP_POTION_100),
    DEMON_HIPPO_FOOT_ARCANE_PILLAR   (DEMON_HIPPO_FOOT, ARCANE_PILLAR),
    DEMON_HIPPO_FOOT_ORB             (DEMON_HIPPO_FOOT, UPGRADE_HELMET_MAGIC_70)
}

/**
 * Each enemy maps to one drop. Enemies left out of the map give null on lookup and are skipped by
 * bossMiscs.
 */
val enemyToMisc = mapOf(
    EnemyType.SLIME to ItemType.SLIME_GEL,
    EnemyType.SPIDER to ItemType.SPIDER_WEB,
    EnemyType.GOBLIN to ItemType.GOBLIN_FANG,
    EnemyType.SKELETON to ItemType.SKELETON_BONE,
    EnemyType.GOLEM to ItemType.GOLEM_PEBBLE,
    EnemyType.RED_SLIME to ItemType.RED_SLIME_GEL,
    EnemyType.SNAKE to ItemType.SNAKE_FANG,
    EnemyType.RAPTOR to ItemType.RAPTOR_CLAW,
    EnemyType.ARMORED_SKELETON to ItemType.ARMORED_SKELETON_BONE,
    EnemyType.DRAGON to ItemType.DRAGON_SCALE,
    EnemyType.RED_SNAKE to ItemType.RED_SNAKE_FANG,
    EnemyType.SALAMANDER to ItemType.SALAMANDER_SKIN,
    EnemyType.SCORPION to ItemType.SCORPION_STINGER,
    EnemyType.GARGOYLE to ItemType.GARGOYLE_WING,
    EnemyType.GUARDIAN_SKELETON to ItemType.GUARDIAN_SKELETON_BONE,
    EnemyType.CAT to ItemType.CAT_FUR,
    EnemyType.DEMON_EYE to ItemType.DEMON_EYE_EYEBALL,
    EnemyType.DEMON_IMP to ItemType.DEMON_IMP_TAIL,
    EnemyType.DEMON_SHEEP to ItemType.DEMON_SHEEP_WOOL,
    EnemyType.DEMON_GATOR to ItemType.DEMON_GATOR_TAIL,
    EnemyType.DEMON_HIPPO to ItemType.DEMON_HIPPO_FOOT,
    EnemyType.CERBERUS to ItemType.CERBERUS_PAW
)

/**
 * Computed once when the file is initialised, in EnemyType declaration order. It holds the drops
 * of enemies flagged isBoss; mapNotNull silently drops bosses that have no entry in enemyToMisc.
 */
val bossMiscs = EnemyType.entries.filter { it.isBoss }.mapNotNull { enemyToMisc[it] }

/**
 * For scrolls the minimum is 6 boss drops or 25 ordinary ones. Otherwise Long division is
 * truncated and then 1 is added, so the drops are always worth strictly more than the item
 * received. With prices 50 and 20, 50/20 = 2, +1 = 3, worth 60. The required item's price must be
 * nonzero, since Long division by zero throws.
 */
fun MayaTrade.minRequiredAmount(): Int = if (getItem.isScroll()) {
    if (bossMiscs.contains(requiredItem)) 6 else 25
} else {
    (bernardPrices(getItem) / bernardPrices(requiredItem)).toInt() + 1
}

/**
 * For equipment the range collapses to the single minimum. Other non-scroll trades allow up to
 * 100, or up to the minimum if that is larger: a minimum of 3 gives 100, and a minimum of 150
 * gives 150.
 */
fun MayaTrade.maxRequiredAmount(): Int = if (getItem.isScroll()) {
    if (bossMiscs.contains(requiredItem)) 25 else 100
} else {
    if (getItem.isEquipment) minRequiredAmount() else max(minRequiredAmount(), 100)
}

/**
 * The product is formed as a Long before dividing, which keeps precision. With a drop priced 20, 5
 * drops and an item priced 50: 100/50 = 2, +1 = 3. The zero-price check keeps the division from
 * throwing.
 */
fun MayaTrade.getAmount(requiredAmount: Int): Int =
    if (getItem.isEquipment || bernardPrices(getItem) == 0L) 1 else 1 + (bernardPrices(requiredItem) * requiredAmount / bernardPrices(getItem)).toInt()
