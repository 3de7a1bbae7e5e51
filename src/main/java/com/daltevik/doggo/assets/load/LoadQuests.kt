/*
 * Parses each tower's numbered quest dialog JSON files with gson, then indexes them so every quest
 * in a dialog's questEnum maps to that dialog.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.Gdx
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.quest.QuestDialog

/**
 * If two files list the same quest, toMap keeps the later file's dialog.
 */
fun LoadAssets.quests(): Map<Tower, Map<Quest, QuestDialog>> = Tower.entries.associateWith(Tower::fileDir).mapValues { (_, dir) ->
    val fileBase = "json/quest/$dir/quest"
    var fileNumber = 1
    // Reads quest1.json, quest2.json, ... until the first missing file
    buildList {
        // Numbering must be contiguous: if only quest1 and quest3 exist, quest3 is never read.
        while (Gdx.files.internal("$fileBase$fileNumber.json").exists()) {
            add(gson.fromJson(Gdx.files.internal("$fileBase$fileNumber.json").readString(), QuestDialog::class.java))
            fileNumber++
        }
    }
}.mapValues { (_, dialogs) -> dialogs.flatMap { dialog -> dialog.questEnum.map { it to dialog } }.toMap() }
