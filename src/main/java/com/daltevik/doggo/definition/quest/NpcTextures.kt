/*
 * Holds ten libGDX Texture references, one per named field, fixed once constructed because every
 * property is a val.
 */
package com.daltevik.doggo.definition.quest

import com.badlogic.gdx.graphics.Texture

data class NpcTextures(
    val bernard: Texture,
    val bernardCart: Texture,
    val maya: Texture,
    val mayaWagon: Texture,
    val reika: Texture,
    val anvil: Texture,
    val gena: Texture,
    val boots: Texture,
    val xubia: Texture,

    val poseidon: Texture

)
