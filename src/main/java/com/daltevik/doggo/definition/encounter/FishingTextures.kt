/*
 * Holds the fishing textures; underwaterFish and water are sets with no order, while baits is an
 * ordered list.
 */
package com.daltevik.doggo.definition.encounter

import com.badlogic.gdx.graphics.Texture

data class FishingTextures(
    val bait: Texture,
    val underwaterFish: Set<Texture>,
    val rodWithBait: Texture,
    val rod: Texture,
    val water: Set<Texture>,
    val pond: Texture,
    val baits: List<Texture>,
)
