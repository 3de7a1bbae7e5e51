/*
 * Groups four libGDX textures into one immutable value with generated equality.
 */
package com.daltevik.doggo.definition.encounter

import com.badlogic.gdx.graphics.Texture

data class SaplingTextures(
    val sapling1: Texture,
    val sapling2: Texture,
    val sapling3: Texture,
    val sapling4: Texture
)
