/*
 * Randomly picks the cat boss's next action, each of three kinds equally likely.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.cat

class CatBossAI {
    fun newAction(): CatBossAction {
        return when ((0..<3).random()) {
            0 -> CatBossAction.LargeJump((2..3).random())
            1 -> CatBossAction.Move((6..10).random())
            // Yields 5 or 7 jumps, always an odd count.
            2 -> CatBossAction.Jump((2..3).random() * 2 + 1)
            else -> CatBossAction.Idle(1)
        }
    }

    fun newIdle(): CatBossAction = CatBossAction.Idle((2..3).random())
}
