package com.daltevik.doggo.assets.load

import com.daltevik.doggo.definition.quest.NpcTextures

/**
 * bossSummoner, magicShop and furnace are loaded with tileFromFile from a bare name; the dog NPCs
 * use full image paths.
 */
fun LoadAssets.npcTextures() = NpcTextures(
    bernard = textureFromFile("images/doggo/bernard/bernard.png"),
    bossSummoner = tileFromFile("cart"),
    maya = textureFromFile("images/doggo/pomeranian/maya.png"),
    magicShop = tileFromFile("wagon"),
    reika = textureFromFile("images/doggo/husky/reika.png"),
    furnace = tileFromFile("anvil"),
    gena = textureFromFile("images/doggo/pomeranian/gena.png"),
    boots = textureFromFile("images/doggo/german_shepherd/boots.png"),
    god = textureFromFile("images/doggo/husky/god.png"),
    godBoss = textureFromFile("images/doggo/poodle/black.png"))
