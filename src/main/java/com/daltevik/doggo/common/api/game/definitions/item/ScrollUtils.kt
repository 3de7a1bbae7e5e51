/*
 * Reads a scroll's enum name to find the stat it raises, the amount and the equipment category it
 * targets, by matching fixed substrings and suffixes; UPGRADE_WEAPON_ATTACK_10, for example,
 * yields ATTACK, 5 and WEAPON.
 */
package com.daltevik.doggo.common.api.game.definitions.item

private val stageOneSuffix = listOf("_100", "_90", "_80")
private val stageTwoSuffix = listOf("_70", "_60", "_50", "_40")
private val stageThreeSuffix = listOf("_30", "_20", "_10")

fun scrollToUpgradeType(scrollType: ItemType) : Pair<Stat, Int> {
    // Non-scroll items get a zero-amount HP pair rather than an error.
    if (!scrollType.isScroll()) { return Pair(Stat.HP, 0) }
    val name = scrollType.name
    // The first matching substring wins, and a name with none of them falls to MP.
    val stat = when {
        name.contains("_ATTACK_") -> Stat.ATTACK
        name.contains("_MAGIC_") -> Stat.MAGIC
        name.contains("_DEFENSE_") -> Stat.DEFENSE
        name.contains("_HP_") -> Stat.HP
        else -> Stat.MP
    }

    // Lower success-rate suffixes grant a larger upgrade amount
    val (stageOne, stageTwo, stageThree) = when(stat) {
        Stat.HP, Stat.MP -> Triple(10, 20, 50)
        else -> Triple(1, 2, 5)
    }

    // A name ending in none of the listed suffixes gets 0; an MP scroll ending _60 gets stage two,
    // 20.
    val amount = when {
        stageOneSuffix.any { name.endsWith(it) } -> stageOne
        stageTwoSuffix.any { name.endsWith(it) } -> stageTwo
        stageThreeSuffix.any { name.endsWith(it) } -> stageThree
        else -> 0
    }

    return Pair(stat, amount)
}


fun ItemType.isScroll() : Boolean {
    return name.startsWith("UPGRADE_")
}

/**
 * No isScroll check here, so any name lacking all four markers yields MISC.
 */
fun scrollToCategoryType(scrollType: ItemType) : ItemCategory {
    return when {
        scrollType.name.contains("_WEAPON_") -> ItemCategory.WEAPON
        scrollType.name.contains("_ARMOR_") -> ItemCategory.ARMOR
        scrollType.name.contains("_HELMET_") -> ItemCategory.HELMET
        scrollType.name.contains("_RING_") -> ItemCategory.RING
        else -> ItemCategory.MISC
    }
}
