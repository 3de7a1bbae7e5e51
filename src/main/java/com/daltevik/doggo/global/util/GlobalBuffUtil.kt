/*
 * Timed buffs from treats and skills live in buffDurations, keyed by an (item, skill) pair with
 * one side null and mapped to the seconds left. The apply functions add entries, applyTreatTime
 * counts them down, and the query functions read the keys that remain.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isTreat
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.skill.duration

fun GlobalState.applyTreatDuration(type: ItemType) {
    // Applying the same treat again replaces its entry, so the timer restarts instead of stacking.
    buffDurations += (Pair(type, null) to type.treatDuration())
}

fun GlobalState.applySkillDuration(skill: Skill) {
    buffDurations += (Pair(null, skill) to skill.duration())
}

fun GlobalState.applyTreatTime(delta: Float) {
    val size = buffDurations.size

    buffDurations = buffDurations.mapValues { it.value - delta }.filterValues { it > 0f }
    // A smaller map means at least one buff expired, so maxHpMpChanged is raised.
    if (size != buffDurations.size) {
        maxHpMpChanged = true
    }
}

fun ItemType.treatDuration(): Float {
    if (this == ItemType.EXPERIENCE_POTION) {
        return 3600f
    } else if (name.contains("_10MIN_")) {
        return 600f
    } else if (name.contains("_30MIN_")) {
        return 1800f
    }

    return 0f
}

// The buff value of a treat is the number after the last underscore of its name
fun ItemType.treatBuff(): Int =
    if (isTreat) {
        // A name ending in _25 gives 25, and in treatBuffAttack skill keys have a null item and
        // count as 0.
        name.substring(name.lastIndexOf("_") + 1).toInt()
    } else {
        0
    }

fun GlobalState.treatBuffAttack(): Int =
    buffDurations.keys.map { it.first?.treatBuff() ?: 0 }.sum()

fun GlobalState.isActive(item: ItemType): Boolean {
    return buffDurations.keys.find { it.first == item } != null
}

fun GlobalState.experienceMultiplier(): Float =
    if (isActive(ItemType.EXPERIENCE_POTION)) 2f else 1f
