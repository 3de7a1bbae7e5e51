/*
 * Holds six coloured flower textures and a flowerbed texture, the group EncounterTextures holds as
 * flower.
 */
package com.daltevik.doggo.definition.encounter

import com.badlogic.gdx.graphics.Texture

data class FlowerTextures(
    val blueFlower: Texture,
    val greenFlower: Texture,
    val orangeFlower: Texture,
    val purpleFlower: Texture,
    val redFlower: Texture,
    val whiteFlower: Texture,
    val flowerbed: Texture,
)
