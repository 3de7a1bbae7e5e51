package com.daltevik.doggo.common.api.game.definitions.maya

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardPrices
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.definitions.item.isScroll
import kotlin.math.max

/**
 * Maps each enemy to the misc item it drops; enemies absent here have no misc item.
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
 * Boss enemies with no entry in enemyToMisc are dropped by mapNotNull, not turned into nulls.
 */
val bossMiscs = EnemyType.entries.filter { it.isBoss }.mapNotNull { enemyToMisc[it] }

fun MayaTrade.minRequiredAmount(): Int = if (getItem.isScroll) {
    if (bossMiscs.contains(getItem)) 6 else 25
} else {
    (bernardPrices(getItem) / bernardPrices(requiredItem)).toInt() + 1
}

fun MayaTrade.maxRequiredAmount(): Int = if (getItem.isScroll) {
    if (bossMiscs.contains(getItem)) 25 else 100
} else {
    // Equipment has a fixed cost (min equals max); other items allow up to at least 100.
    if (getItem.isEquipment) minRequiredAmount() else max(minRequiredAmount(), 100)
}

/**
 * Equipment and zero-priced items always yield 1, which also keeps the zero price out of the
 * divisor.
 */
fun MayaTrade.getAmount(requiredAmount: Int): Int =
    if (getItem.isEquipment || bernardPrices(getItem) == 0L) 1 else 1 + (bernardPrices(requiredItem) * requiredAmount / bernardPrices(getItem)).toInt()
