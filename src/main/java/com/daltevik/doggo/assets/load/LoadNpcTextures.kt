package com.daltevik.doggo.assets.load

import com.daltevik.doggo.definition.quest.NpcTextures

/**
 * bernardCart, mayaWagon and anvil are loaded with tileFromFile from a bare name; the dog NPCs
 * use full image paths.
 */
fun LoadAssets.npcTextures() = NpcTextures(
    bernard = textureFromFile("images/doggo/bernard/bernard.png"),
    bernardCart = tileFromFile("cart"),
    maya = textureFromFile("images/doggo/pomeranian/maya.png"),
    mayaWagon = tileFromFile("wagon"),
    reika = textureFromFile("images/doggo/husky/reika.png"),
    anvil = tileFromFile("anvil"),
    gena = textureFromFile("images/doggo/pomeranian/gena.png"),
    boots = textureFromFile("images/doggo/german_shepherd/boots.png"),
    xubia = textureFromFile("images/doggo/husky/god.png"),
    poseidon = textureFromFile("images/doggo/poodle/black.png"))
