/*
 * Holds four texture atlases, which the extensions turn into sprite lists, and one boulder
 * texture.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas

data class GolemBossTextures(
    val attack1: TextureAtlas,
    val attack2: TextureAtlas,
    val death: TextureAtlas,
    val idle: TextureAtlas,
    val boulder: Texture
)
