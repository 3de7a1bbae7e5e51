/*
 * Groups the gravel, rock and cave textures that EncounterTextures holds as dig.
 */
package com.daltevik.doggo.definition.encounter

import com.badlogic.gdx.graphics.Texture

data class DigTextures(
    val gravel: Texture,
    val rock: Texture,
    val cave: Texture,
)
