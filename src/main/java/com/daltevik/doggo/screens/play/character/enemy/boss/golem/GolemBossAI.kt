/*
 * Chooses the boss's next action at random, favouring close attacks when the player stands on a
 * close tile.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize
import com.daltevik.doggo.screens.play.GameScreenState
import kotlin.random.Random

class GolemBossAI(
    private val boss: GolemBoss
) {

    fun doNewAction(state: GameScreenState): GolemBossAction =
        if (state.player.location in closeTiles && Random.nextFloat() < .6f) {
            GolemBossAction.CloseAttack((1..3).random())
        } else {
            // One roll in seven throws a single global boulder.
            when ((0..6).random()) {
                0 -> GolemBossAction.BoulderThrow(1, BossDangerTileSize.GLOBAL)
                else -> when {
                    // Only DRAGON can sweep. The remaining rolls split evenly between multiple
                    // throws and 1 to 3 large throws.
                    boss.type == EnemyType.DRAGON && Random.nextFloat() < .25f -> GolemBossAction.TopBottomSweep()
                    (0..1).random() == 0 -> GolemBossAction.MultipleBoulderThrow
                    else -> GolemBossAction.BoulderThrow((1..3).random(), BossDangerTileSize.LARGE)
                }
            }
        }

}
