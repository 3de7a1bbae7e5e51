/*
 * Sealed base for enemy behaviours acting for one bound enemy.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.screens.play.GameScreenState

sealed class EnemyAI (protected val enemy: IEnemy) {
    abstract fun doAction(gameState: GameScreenState)
}
