/*
 * Describes a room as nested lists of characters with its door types; unlike NewFloorLayout, all
 * flips default to allowed.
 */
package com.daltevik.doggo.definition.newlayout

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import kotlin.Pair

/**
 * pendulumPosition defaults to null; each entry pairs an Int with a Boolean.
 */
data class NewRoomLayout(
    val doorTypes: List<NewFloorDoorType>,
    val layout: List<List<Char>>,
    val canFlipX: Boolean = true,
    val canFlipY: Boolean = true,
    val canFlipXY: Boolean = true,
    val pendulumPosition: List<Pair<Int, Boolean>>? = null,
)
