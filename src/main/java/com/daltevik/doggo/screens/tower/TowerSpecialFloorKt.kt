/*
 * Decides from the floor number alone which floors hold special encounters; isBossFloor returns
 * the boss's EnemyType, or null if the floor has no boss.
 */
@file:JvmName("TowerSpecialFloorKt")

package com.daltevik.doggo.screens.tower

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun Tower.isBernardFloor(floor: Int) = floor % 15 == 3

/**
 * In STEEL the only such floor is 7. Other towers repeat it every 30 floors: 8, 38, 68.
 */
fun Tower.isMayaFloor(floor: Int) = if (this == Tower.STEEL) floor == 7 else floor % 30 == 8

fun Tower.isReikaFloor(floor: Int) = floor % 30 == 13

fun Tower.isBossFloor(floor: Int): EnemyType? =
    when (this) {
        Tower.STONE -> if (floor == maxFloors()) EnemyType.GOLEM else null

        Tower.STEEL -> if (floor == maxFloors()) EnemyType.DRAGON else null

        Tower.OBSIDIAN,
        Tower.EBONFIRE -> when {
            floor % 30 == 0 -> EnemyType.CERBERUS
            floor % 15 == 5 -> EnemyType.RED_GOLEM
            floor % 15 == 10 -> EnemyType.BLUE_DRAGON
            floor % 15 == 0 -> EnemyType.CAT
            else -> null
        }
    }
