/*
 * Holds one texture for each of four stages, plus a projectile texture.
 */
package com.daltevik.doggo.definition.pet

import com.badlogic.gdx.graphics.Texture

data class PetTextures(
    val stage1: Texture,
    val stage2: Texture,
    val stage3: Texture,
    val stage4: Texture,
    val projectile: Texture,
)
