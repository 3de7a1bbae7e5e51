/*
 * Holds one libGDX texture atlas per cat boss state except MOVE, plus a single tombstone Texture.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.cat

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas

data class CatBossTextures(
    val sit: TextureAtlas,
    val jump: TextureAtlas,
    val death: TextureAtlas,
    val attack: TextureAtlas,
    val jump1: TextureAtlas,
    val jump2: TextureAtlas,
    val idle: TextureAtlas,
    val tombstone: Texture
)
