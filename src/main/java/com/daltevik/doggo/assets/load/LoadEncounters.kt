/*
 * Loads encounter dialogs and encounter textures. Dialogs are found by probing numbered internal
 * JSON files from 1 upward, parsed with the shared gson instance, and indexed by their encounter
 * enum. Textures are grouped per encounter kind (digging, flowers, fishing, saplings) and wrapped
 * in one EncounterTextures holder, all read from PNGs under images/encounter.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.Gdx
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.definition.encounter.DigTextures
import com.daltevik.doggo.definition.encounter.EncounterTextures
import com.daltevik.doggo.definition.encounter.FishingTextures
import com.daltevik.doggo.definition.encounter.FlowerTextures
import com.daltevik.doggo.definition.encounter.SaplingTextures
import com.daltevik.doggo.definition.quest.EncounterDialog

private const val encounterPath = "images/encounter"

/**
 * For example, "dig/rock" becomes images/encounter/dig/rock.png.
 */
private fun LoadAssets.encounterTexture(file: String) = textureFromFile("$encounterPath/$file.png")

fun LoadAssets.encounters(): Map<Encounter, EncounterDialog> {
    val dialogs = mutableListOf<EncounterDialog>()

    // Numbering starts at 1, so encounter0.json is never read. A gap such as a missing
    // encounter3.json hides every later file.
    var i = 1

    // Encounter files are numbered consecutively; stop at the first missing one
    while (Gdx.files.internal("json/encounter/encounter$i.json").exists()) {
        val name = "json/encounter/encounter$i.json"
        val json = Gdx.files.internal(name).readString()

        dialogs.add(gson.fromJson(json, EncounterDialog::class.java))

        i++
    }

    // associateBy keeps the last dialog for each key, so if two files share an encounterEnum, the
    // higher-numbered file wins. With no files, the map is empty.
    return dialogs.associateBy { it.encounterEnum }
}

fun LoadAssets.encounterTextures(): EncounterTextures {
    val dig = DigTextures(
        encounterTexture("dig/gravel"),
        encounterTexture("dig/rock"),
        encounterTexture("dig/cave")
    )

    val flower = FlowerTextures(
        encounterTexture("flower/blue_flower"),
        encounterTexture("flower/green_flower"),
        encounterTexture("flower/orange_flower"),
        encounterTexture("flower/purple_flower"),
        encounterTexture("flower/red_flower"),
        encounterTexture("flower/white_flower"),
        encounterTexture("flower/flowerbed")
    )

    val fish = FishingTextures(
        encounterTexture("fishing/bait"),
        (1..5).map { encounterTexture("fishing/fish/fish$it") }.toSet(),
        encounterTexture("fishing/rod_with_bait"),
        encounterTexture("fishing/rod"),
        (1..3).map { encounterTexture("fishing/water/$it") }.toSet(),
        encounterTexture("fishing/pond"),
        (1..9).map { encounterTexture("fishing/bait/$it") }
    )

    val sapling = SaplingTextures(
        encounterTexture("sapling/1"),
        encounterTexture("sapling/2"),
        encounterTexture("sapling/3"),
        encounterTexture("sapling/4")
    )

    return EncounterTextures(dig, flower, fish, sapling)
}
