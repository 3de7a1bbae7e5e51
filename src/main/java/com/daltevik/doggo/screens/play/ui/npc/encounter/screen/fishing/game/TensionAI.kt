/*
 * Randomly picks the fish's next behaviour. The difficulty indexes a row of fight chance and
 * duration range, and a uniform roll chooses Fight or Relax, lasting a random time inside that
 * range.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import kotlin.random.Random

object TensionAI {
    // (Chance, minTime, maxTime)
    private val fightChance = arrayOf(
            Triple(0.2f, 0.5f, 2.0f),
            Triple(0.24f, 0.6f, 2.1f),
            Triple(0.28f, 0.7f, 2.2f),
            Triple(0.32f, 0.8f, 2.3f),
            Triple(0.36f, 0.9f, 2.4f),
            Triple(0.4f, 1.5f, 3.0f),
    )
    private val defaultChance = Triple(0.46f, 2.0f, 4.0f)
    fun getFishAction(difficulty: Int): TensionAction {
        // Any difficulty outside 0..5, including a negative one, uses the default row.
        val cfg = fightChance.getOrNull(difficulty) ?: defaultChance
        val time = Random.nextFloat() * (cfg.third-cfg.second)+cfg.second
        return if (Random.nextFloat() < cfg.first) {
            TensionAction.Fight(time)
        } else {
            TensionAction.Relax(time)
        }
    }
}
