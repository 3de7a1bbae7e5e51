package com.daltevik.doggo.screens.play.floor.newfloor.util

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.NewFloorLayout

/**
 * Declaration order matters: the third declared tower yields the first three towers.
 */
private fun takeTowers(tower: Tower): List<Tower> {
    return Tower.entries.take(Tower.entries.indexOf(tower) + 1)
}

// returns the floor layouts of every tower up to and including |tower|
fun floorLayoutsByTower(tower: Tower): List<NewFloorLayout> {
    // Towers without layouts in the assets add nothing.
    return takeTowers(tower).flatMap { assets.towerLayouts[it]?.floorLayouts ?: emptyList() }
}
