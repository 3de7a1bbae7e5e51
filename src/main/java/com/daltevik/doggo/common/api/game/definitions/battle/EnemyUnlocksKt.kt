/*
 * Maps three enemy types to the Tower each one unlocks. Any enemy absent from the map has no
 * entry, so a lookup returns null.
 */
@file:JvmName("EnemyUnlocksKt")

package com.daltevik.doggo.common.api.game.definitions.battle

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

val enemyUnlocksTower = mapOf<EnemyType, Tower>(
    EnemyType.GOLEM to Tower.STEEL,
    EnemyType.DRAGON to Tower.OBSIDIAN,
    EnemyType.CAT to Tower.EBONFIRE
)
