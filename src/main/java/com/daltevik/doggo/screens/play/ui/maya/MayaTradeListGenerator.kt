/*
 * Builds the random list of trades Maya offers for a tower. The helper walks the towers from the
 * first up to the given one, collects each tower's enemies, maps each enemy to its misc drop and
 * picks one random trade that requires that drop. generateTradeList then keeps each candidate by
 * its rarity chance and draws a required amount for it. If nothing survives, it returns one trade
 * drawn from a fresh helper call.
 */
package com.daltevik.doggo.screens.play.ui.maya

import com.daltevik.doggo.common.api.game.definitions.maya.MayaTrade
import com.daltevik.doggo.common.api.game.definitions.maya.enemyToMisc
import com.daltevik.doggo.common.api.game.definitions.maya.maxRequiredAmount
import com.daltevik.doggo.common.api.game.definitions.maya.minRequiredAmount
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.character.enemy.towerToEnemyMap
import kotlin.random.Random

// Towers in order; trades are drawn from every tower up to and including the current one.
val towerListOrder = listOf(
    Tower.STONE,
    Tower.STEEL,
    Tower.OBSIDIAN,
    Tower.EBONFIRE
)

/**
 * For STEEL, indexOf is 1 so take(2) covers STONE and STEEL; a tower absent from towerToEnemyMap
 * contributes no enemies.
 */
private fun generateTradeListHelper(tower: Tower) = towerListOrder
    .asSequence()
    .take(towerListOrder.indexOf(tower) + 1)
    .flatMap { towerToEnemyMap[it] ?: setOf() }
    .map { enemyToMisc[it] }
    .map { type -> MayaTrade.entries.filter { it.requiredItem == type } }
    .map { it.random() }
    .toList()

/**
 * A candidate is kept when a uniform float in [0, 1) falls below its rarity chance, so a chance of
 * 0.25 keeps it about one time in four; the amount is uniform over the inclusive min to max range.
 */
fun generateTradeList(tower: Tower) = generateTradeListHelper(tower)
    .filter { Random.nextFloat() < it.rarity().chance }
    .map { MayaTradeItem(it, ((it.minRequiredAmount())..it.maxRequiredAmount()).random()) }
    .toList() // List is immutable
    .ifEmpty {
        // The helper runs again here, so the fallback comes from a new random pick of trades per
        // enemy rather than from the candidates just filtered out.
        val element = generateTradeListHelper(tower).random()

        listOf(MayaTradeItem(element, ((element.minRequiredAmount())..element.maxRequiredAmount()).random()))
    }
