/*
 * Groups the textures used to draw floor tiles: one TowerTiles set per Tower, plus one Texture per
 * door, stairs, chest, furniture and trap kind, with open and closed states as separate fields.
 */
package com.daltevik.doggo.definition.assets

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.TowerTiles

/**
 * A lookup in towerTiles returns null for a Tower missing from the map, so callers must handle
 * that case; every other texture is the same whatever the tower.
 */
data class TileTextures(
    val towerTiles: Map<Tower, TowerTiles>,
    val door: Texture,
    val openDoor: Texture,
    val stairsDown: Texture,
    val stairsUp: Texture,
    val chestClosed: Texture,
    val chestOpen: Texture,
    val podium: Texture,
    val workbench1: Texture,
    val workbench2: Texture,
    val bookshelf: Texture,
    val crate: Texture,
    val torch: Texture,
    val pillar: Texture,
    val weaponRack: Texture,
    val pendulumScythe: Texture,
    val cauldron: Texture,
    val spinWheel: Texture,
)
