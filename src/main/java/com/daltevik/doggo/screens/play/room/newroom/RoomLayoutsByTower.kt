/*
 * Gathers layouts of one room kind for a tower and all towers declared before it, flattening each
 * tower's list from assets.towerLayouts; a tower with no entry adds nothing.
 */
package com.daltevik.doggo.screens.play.room.newroom

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun roomLayoutsByTower(tower: Tower) = takeTowers(tower).flatMap { assets.towerLayouts[it]?.roomLayouts ?: emptyList() }

fun bernardLayoutsByTower(tower: Tower) = takeTowers(tower).flatMap { assets.towerLayouts[it]?.bernardRoomLayouts ?: emptyList() }

fun mayaLayoutsByTower(tower: Tower) = takeTowers(tower).flatMap { assets.towerLayouts[it]?.mayaRoomLayouts ?: emptyList() }

fun reikaLayoutsByTower(tower: Tower) = takeTowers(tower).flatMap { assets.towerLayouts[it]?.reikaRoomLayouts ?: emptyList() }

fun npcLayoutsByTower(tower: Tower) = takeTowers(tower).flatMap { assets.towerLayouts[it]?.npcRoomLayouts ?: emptyList() }

/**
 * For the third Tower entry, indexOf gives 2, so the first three towers are taken, in declaration
 * order.
 */
private fun takeTowers(tower: Tower) = Tower.entries.take(Tower.entries.indexOf(tower) + 1)
