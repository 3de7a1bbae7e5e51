/*
 * Loads the tile textures into one TileTextures value: wall and ground variants for each tower,
 * plus one set of props and fixtures shared by all towers.
 */
package com.daltevik.doggo.assets.load

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.assets.TileTextures
import com.daltevik.doggo.definition.newlayout.TowerTiles

/**
 * Each tower gets its own TowerTiles from the private overload below. The props are loaded once
 * through tileFromFile with a base name, and the open and closed states of doors and chests are
 * separate textures.
 */
fun LoadAssets.loadTiles(): TileTextures {
    return TileTextures(
        towerTiles = mapOf(
            Tower.STONE to loadTiles(Tower.STONE),
            Tower.STEEL to loadTiles(Tower.STEEL),
            Tower.OBSIDIAN to loadTiles(Tower.OBSIDIAN),
            Tower.EBONFIRE to loadTiles(Tower.EBONFIRE),
        ),
        door = tileFromFile("door_close"),
        openDoor = tileFromFile("door_open"),
        stairsUp = tileFromFile("stairs_up"),
        stairsDown = tileFromFile("stairs_down"),
        chestClosed = tileFromFile("chest_close"),
        chestOpen = tileFromFile("chest_open"),
        podium = tileFromFile("podium"),
        workbench1 = tileFromFile("workbench1"),
        workbench2 = tileFromFile("workbench2"),
        bookshelf = tileFromFile("bookshelf"),
        crate = tileFromFile("crate"),
        torch = tileFromFile("lantern"),
        pillar = tileFromFile("pillar"),
        weaponRack = tileFromFile("weapon_rack"),
        pendulumScythe = tileFromFile("pendulum_scythe"),
        cauldron = tileFromFile("cauldron"),
        spinWheel = tileFromFile("spin_wheel"),
    )
}

/**
 * Wall and ground each load five numbered variants, 1.png to 5.png, under the tower's fileDir, so
 * each tower folder is expected to hold ten images. For example, the third wall is
 * images/tiles/<fileDir>/wall/3.png.
 */
private fun LoadAssets.loadTiles(tower: Tower): TowerTiles {
    val path = "images/tiles/${tower.fileDir}"
    return TowerTiles(
        wall = (1..5).map { textureFromFile("$path/wall/$it.png") },
        ground = (1..5).map { textureFromFile("$path/ground/$it.png") },
    )
}
