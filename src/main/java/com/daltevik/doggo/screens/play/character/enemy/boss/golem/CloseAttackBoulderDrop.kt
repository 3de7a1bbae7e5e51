/*
 * Returns true only for the BLUE_DRAGON and DRAGON enemy types, and false for every other type.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

fun closeAttackBoulderDrop(type: EnemyType): Boolean = when (type) {
    EnemyType.BLUE_DRAGON, EnemyType.DRAGON -> true
    else -> false
}
