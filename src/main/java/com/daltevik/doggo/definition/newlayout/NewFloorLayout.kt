/*
 * Describes a floor as access entries and rooms, plus three flip permissions that are off by
 * default.
 */
package com.daltevik.doggo.definition.newlayout

data class NewFloorLayout(
    val floorAccess: List<NewFloorAccess>,
    val rooms: List<NewFloorRoom>,
    val canFlipX: Boolean = false,
    val canFlipY: Boolean = false,
    val canFlipXY: Boolean = false,
)
