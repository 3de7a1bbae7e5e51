package com.daltevik.doggo.local

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Base64Coder
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.global.util.getVisibleArmor
import com.daltevik.doggo.global.util.getVisibleHelmet
import com.daltevik.doggo.global.util.getVisibleWeapon

/**
 * Assigned only by loadLocalFile; reading it before a successful load throws.
 */
lateinit var localFile: LocalFile

private const val localFileName = "localfile"

internal fun Doggo.toLastLoginDoggo() = LastLoginDoggo(
        type = type,
        color = color,
        helm = getVisibleHelmet(),
        armor = getVisibleArmor(),
        weapon = getVisibleWeapon(),
)


fun loadLocalFile() {
    try {
        val file = Gdx.files.local(localFileName)

        // The file holds Base64 text that decodes to UTF-8 JSON.
        localFile = if (file.exists()) {
            val data = Base64Coder.decode(file.readString()).toString(Charsets.UTF_8)
            println("reading data: $data")
            gson.fromJson(
                    data,
                    LocalFile::class.java
            )!!
        } else {
            println("no local file found")
            LocalFile()
        }
    } catch (e: Exception) {
        // If loading fails, localFile keeps its previous value, or stays unassigned on the first
        // load.
        println("Could not load local file. " + e.message)
    }
}
