/*
 * Reads each tower's layout JSON from the internal assets with Gson and packs it into
 * TowerLayouts. For every tower it scans six numbered file series in turn: generic rooms, floors,
 * then the bernard, maya, reika and npc room sets. Generic rooms and floors pass through
 * processNewRooms and processNewFloors. The other four sets are stored as parsed.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.Gdx
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.NewFloorLayout
import com.daltevik.doggo.definition.newlayout.NewRoomLayout
import com.daltevik.doggo.definition.newlayout.TowerLayouts
import com.daltevik.doggo.screens.play.floor.newfloor.processNewFloors
import com.daltevik.doggo.screens.play.room.newroom.processNewRooms

/**
 * All four towers are loaded eagerly, so every tower's JSON is read and parsed in this one call.
 */
fun LoadAssets.loadTowerLayouts(): Map<Tower, TowerLayouts> {
    return mapOf(
        Tower.STONE to loadTowerLayout(Tower.STONE),
        Tower.STEEL to loadTowerLayout(Tower.STEEL),
        Tower.OBSIDIAN to loadTowerLayout(Tower.OBSIDIAN),
        Tower.EBONFIRE to loadTowerLayout(Tower.EBONFIRE),
    )
}

private fun LoadAssets.loadTowerLayout(tower: Tower): TowerLayouts {
    val layoutPath = "json/newlayout/${tower.fileDir}/roomlayout/newroomlayout"
    // The counter is 1-based and is reset before each series.
    var i = 1
    val parsedRoomLayouts = mutableListOf<NewRoomLayout>()
    // Numbering must be contiguous, because the scan stops at the first missing index. Files 1, 2
    // and 4 load only 1 and 2, and a missing file 1 leaves the list empty.
    while (Gdx.files.internal("$layoutPath$i.json").exists()) {
        val file = Gdx.files.internal("$layoutPath$i.json")
        val content = file.readString()
        // A malformed file makes gson throw, which aborts loading for the whole tower.
        parsedRoomLayouts.add(gson.fromJson(content, NewRoomLayout::class.java))
        i++
    }

    // Only the generic rooms go through room processing, and its result, not the parsed list, is
    // what TowerLayouts receives.
    val roomLayouts = processNewRooms(parsedRoomLayouts)

    val floorPath = "json/newlayout/${tower.fileDir}/floorlayout/newfloorlayout"
    i = 1
    val floorLayouts: MutableList<NewFloorLayout> = mutableListOf()
    while (Gdx.files.internal("$floorPath$i.json").exists()) {
        val file = Gdx.files.internal("$floorPath$i.json")
        val content = file.readString()
        floorLayouts.add(gson.fromJson(content, NewFloorLayout::class.java))
        i++
    }

    // Floors are processed after the rooms, as a separate list built by the same probe.
    val floors = processNewFloors(floorLayouts)

    // The four special room series reuse the same probe but skip processing, so they reach
    // TowerLayouts as raw NewRoomLayout objects.
    val bernardPath = "json/newlayout/${tower.fileDir}/roombernard/newroombernard"
    i = 1
    val bernardLayouts: MutableList<NewRoomLayout> = mutableListOf()
    while (Gdx.files.internal("$bernardPath$i.json").exists()) {
        val file = Gdx.files.internal("$bernardPath$i.json")
        val content = file.readString()
        bernardLayouts.add(gson.fromJson(content, NewRoomLayout::class.java))
        i++
    }

    val mayaPath = "json/newlayout/${tower.fileDir}/roommaya/newroommaya"
    i = 1
    val mayaLayouts: MutableList<NewRoomLayout> = mutableListOf()
    while (Gdx.files.internal("$mayaPath$i.json").exists()) {
        val file = Gdx.files.internal("$mayaPath$i.json")
        val content = file.readString()
        mayaLayouts.add(gson.fromJson(content, NewRoomLayout::class.java))
        i++
    }

    val reikaPath = "json/newlayout/${tower.fileDir}/roomreika/newroomreika"
    i = 1
    val reikaLayouts: MutableList<NewRoomLayout> = mutableListOf()
    while (Gdx.files.internal("$reikaPath$i.json").exists()) {
        val file = Gdx.files.internal("$reikaPath$i.json")
        val content = file.readString()
        reikaLayouts.add(gson.fromJson(content, NewRoomLayout::class.java))
        i++
    }

    val npcPath = "json/newlayout/${tower.fileDir}/roomnpc/newroomnpc"
    i = 1
    val npcLayouts: MutableList<NewRoomLayout> = mutableListOf()
    while (Gdx.files.internal("$npcPath$i.json").exists()) {
        val file = Gdx.files.internal("$npcPath$i.json")
        val content = file.readString()
        npcLayouts.add(gson.fromJson(content, NewRoomLayout::class.java))
        i++
    }

    // Any series with no files arrives here as an empty list.
    return TowerLayouts(
        floorLayouts = floors,
        roomLayouts = roomLayouts,
        bernardRoomLayouts = bernardLayouts,
        mayaRoomLayouts = mayaLayouts,
        reikaRoomLayouts = reikaLayouts,
        npcRoomLayouts = npcLayouts,
    )
}
