/*
 * Computes the current doggo's derived stats from GlobalState. Each stat sums what equipped armors
 * and weapons give and what completed titles give, and HP and MP add a base value from level and
 * type. HP can be scaled by buff modifiers, and attack and magic can include the treat attack
 * buff. With no doggo initialized, each function returns a fixed fallback before touching
 * GlobalState.doggo.
 */
package com.daltevik.doggo

import com.daltevik.doggo.common.api.game.definitions.doggo.getBaseHp
import com.daltevik.doggo.common.api.game.definitions.doggo.getBaseMp
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.common.api.game.definitions.title.effects
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.treatBuffAttack
import com.daltevik.doggo.screens.play.skill.hpModifier

fun calcMaxHp(includeBuffs: Boolean = true): Int {
    if (!GlobalState.isDoggoInitialized()) return 1
    var hp = statFromEquipment(Stat.HP) + getBaseHp(GlobalState.doggo.level, GlobalState.doggo.type)
    hp += statFromTitle(Stat.HP)
    var modifier = 1f
    if (includeBuffs) {
        // Modifiers multiply, so buffs of 1.5 and 1.2 give 1.8 and 100 hp becomes 180; toInt then
        // truncates.
        GlobalState.buffDurations.mapNotNull { it.key.second?.hpModifier() }.forEach { modifier *= it }
    }
    return (hp * modifier).toInt()
}

fun calcMaxMp(): Int {
    if (!GlobalState.isDoggoInitialized()) return 1
    return statFromEquipment(Stat.MP) + getBaseMp(GlobalState.doggo.level, GlobalState.doggo.type) + statFromTitle(Stat.MP)
}

private fun calcStat(stat: Stat, startingValue: Int, includeTreats: Boolean): Int {
    if (!GlobalState.isDoggoInitialized()) return startingValue
    // Attack and magic both add the same treatBuffAttack value when treats are included.
    return startingValue + statFromEquipment(stat) + statFromTitle(stat) +
            if (includeTreats) GlobalState.treatBuffAttack() else 0
}

fun calcAttack(includeTreats: Boolean = true): Int {
    return calcStat(Stat.ATTACK, 1, includeTreats)
}

fun calcMagic(includeTreats: Boolean = true): Int {
    return calcStat(Stat.MAGIC, 1, includeTreats)
}

fun calcDefense(): Int {
    if (!GlobalState.isDoggoInitialized()) return 0
    return statFromEquipment(Stat.DEFENSE) + statFromTitle(Stat.DEFENSE)
}

private fun statFromEquipment(stat: Stat): Int {
    val items = (GlobalState.doggo.armors + GlobalState.doggo.weapons)
    // An equipped id with no matching item adds 0, and a repeated id counts twice.
    return GlobalState.doggo.equippedIds.sumOf { equippedId ->
        items.firstOrNull { it.id == equippedId }?.overallStats()?.get(stat) ?: 0
    }
}

// Only completed titles contribute their effects
private fun statFromTitle(stat: Stat): Int {
    // A title counts once its completion threshold is at most its stored value; each matching
    // effect is truncated to an Int before summing.
    return GlobalState.doggo.titles.filter { it.key.completion <= it.value }.map { it.key.effects() }.filter { it.first == stat }.sumOf { it.second.toInt() }
}
