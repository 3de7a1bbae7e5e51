/*
 * A sealed set of boss actions, so a when over them can be exhaustive. Because numTimes is a var,
 * holders can change it in place.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize

sealed class GolemBossAction {
    data class CloseAttack(var numTimes: Int) : GolemBossAction()
    data object MultipleBoulderThrow : GolemBossAction()
    data class BoulderThrow(var numTimes: Int, val size: BossDangerTileSize) : GolemBossAction()
    /**
     * The count defaults to zero here.
     */
    data class TopBottomSweep(var numTimes: Int = 0) : GolemBossAction()
}
