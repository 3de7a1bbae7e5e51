/*
 * Runs one turn of an enemy: it attacks a target it touches, and otherwise chases a target or
 * wanders. doAction checks every tile the enemy covers for an adjacent local player, then for
 * living, enabled, non-pet participants, and passes any hit to doAttack. Failing that, it picks a
 * destination and, with the chance distanceToChaseChance gives for the Chebyshev distance, takes
 * the first breadth-first step. Every other outcome ends in a random legal step.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossAnimationType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.boss.IBoss
import kotlin.random.Random

class EnemyAIBreadthFirst(
    enemy: IEnemy,
    private val distanceToChaseChance: (Int) -> Float
) : EnemyAI(enemy) {
    /**
     * Side length in tiles of the enemy's square footprint. A cat covers 2×2, so doAction tests
     * four tiles offset by +x and +y from its location.
     */
    private fun enemySize() = when(enemy.type){
        EnemyType.CAT -> 2
        else -> 1
    }
    /**
     * The facing is worked out from the enemy's own location, not from the covered tile that
     * touched the target. Bosses queue a CAT_ATTACK floor turn and other enemies send an enemy
     * attack message. Only the local user's dog takes damage here.
     */
    private fun doAttack(gameState: GameScreenState, targetLocation: Pair<Int, Int>, targetId: String){
        val action = adjacentLocationToAction(enemy, targetLocation)
        if(enemy is IBoss){
            gameState.wsMovementController.floor.addTurn(BossAnimationType.CAT_ATTACK, damage = enemy.stats.attack, attackTargets = listOf(targetId), direction = action)
        } else {
            gameState.wsMovementController.enemyAttack(enemy.id, enemy.location(), action, targetId, enemy.stats.attack)
        }
        enemy.attackAnimation(action)
        if(targetId == GlobalState.userDoggoName()){
            gameState.player.takeDamage(enemy.stats.attack, gameState)
        }
    }

    override fun doAction(gameState: GameScreenState) {
        // Every tile covered by the enemy, larger enemies span several tiles
        (0..<enemySize()).map { x ->
            (0..<enemySize()).map { y ->
                enemy.location().first + x to enemy.location().second + y
            }
        }.flatten().let { potentialLocations ->
            if (potentialLocations.any { locationDistance(it, gameState.player.location()) == 1 } && GlobalState.currentHp > 0) {
                doAttack(gameState, gameState.player.location, GlobalState.userDoggoName())
                return
            }
            // Participants are tried in map order. The first one adjacent to any covered tile is
            // attacked and the turn ends.
            gameState.multiplayerDisplay.displays.filterNot { it.value.isDead() }.filterNot { it.value.isDisabled() }.filterNot { it.value.isPet }.forEach { display ->
                potentialLocations.forEach { loc ->
                    if (locationDistance(loc, display.value.location()) == 1) {
                        doAttack(gameState, display.value.location(), display.key)
                        return
                    }
                }
            }
        }
        val destination = findDestination(enemy, gameState) ?: run {
            randomMove(enemy, gameState)
            return
        }
        // E.g. enemy at (0,0) and destination (3,1) give a distance of 3, so a roll below
        // distanceToChaseChance(3) chases. A null step, meaning no path, also falls through to a
        // random move.
        if (Random.nextFloat() < distanceToChaseChance(squareDistanceToDestination(enemy.location(), destination))) {
            val moveDestination = findNextMoveToDestination(enemy, destination, gameState)
            if(moveDestination != null){
                enemy.move(adjacentLocationToAction(enemy, moveDestination), gameState)
                return
            }
        }
        randomMove(enemy, gameState)
    }
}
