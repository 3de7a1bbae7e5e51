/*
 * Defines the closed set of cat boss actions, each carrying a mutable count of repeats or turns
 * except Sit and Dead.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.cat

sealed class CatBossAction {

    data class LargeJump(var times: Int) : CatBossAction()
    data class Jump(var times: Int) : CatBossAction()
    data class Idle(var turns: Int) : CatBossAction()
    data class Attack(var times: Int) : CatBossAction()
    data object Sit : CatBossAction()
    data object Dead : CatBossAction()
    data class Move(var times: Int) : CatBossAction()
}
