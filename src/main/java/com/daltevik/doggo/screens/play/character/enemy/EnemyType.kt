/*
 * Chooses the AI for an enemy. Every type gets an EnemyAIBreadthFirst, and only the Int-to-Float
 * function passed to it differs: bosses and the three skeleton types get a constant 1f, and the
 * rest use a table.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

/**
 * Creates the AI for the given enemy based on its type.
 */
fun enemyAI(type: EnemyType, enemy: IEnemy): EnemyAI {
    // Keys 0 to 6 give factors falling from 1.0 to 0.4; any other key gives 0f through the elvis
    // below.
    val multipliers = mapOf(
        0 to 1.0f,
        1 to 0.8f,
        2 to 0.75f,
        3 to 0.7f,
        4 to 0.6f,
        5 to 0.5f,
        6 to 0.4f,
    )
    return if (type.isBoss) {
        EnemyAIBreadthFirst(enemy) { _ -> 1f }
    } else when (type) {
        EnemyType.SKELETON,
        EnemyType.ARMORED_SKELETON,
        EnemyType.GUARDIAN_SKELETON,
        -> EnemyAIBreadthFirst(enemy) { _ -> 1f }

        else -> EnemyAIBreadthFirst(enemy) { i -> multipliers[i] ?: 0f }
    }
}
