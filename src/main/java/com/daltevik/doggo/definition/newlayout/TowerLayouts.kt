/*
 * Bundles floor layouts with five separate lists of room layouts into one read-only value.
 */
package com.daltevik.doggo.definition.newlayout

data class TowerLayouts(
    val floorLayouts: List<NewFloorLayout>,
    val roomLayouts: List<NewRoomLayout>,
    val bernardRoomLayouts: List<NewRoomLayout>,
    val mayaRoomLayouts: List<NewRoomLayout>,
    val reikaRoomLayouts: List<NewRoomLayout>,
    val npcRoomLayouts: List<NewRoomLayout>,
)
