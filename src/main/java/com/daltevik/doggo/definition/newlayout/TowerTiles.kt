/*
 * Groups wall and ground tile textures, each as a list.
 */
package com.daltevik.doggo.definition.newlayout

import com.badlogic.gdx.graphics.Texture

data class TowerTiles(
    val wall: List<Texture>,
    val ground: List<Texture>,
)
