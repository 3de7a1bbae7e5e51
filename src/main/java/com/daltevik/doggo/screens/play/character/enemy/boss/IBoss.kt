/*
 * Extends enemies with danger-tile handling for bosses. defeated is overridden but only delegates
 * to IEnemy's default implementation.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss

import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy

interface IBoss : IEnemy {
    fun dangerTilesTakeTurn(gameState: GameScreenState)
    fun applyNewDangerTiles(newDangerTiles: List<BossDangerTile>)
    override fun defeated(state: GameScreenState) {
        super.defeated(state)
    }
}
