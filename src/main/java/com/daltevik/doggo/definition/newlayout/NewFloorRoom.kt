/*
 * Pairs a room id with the list of its door types.
 */
package com.daltevik.doggo.definition.newlayout

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType

data class NewFloorRoom(
    val id: Int,
    val doorTypes: List<NewFloorDoorType>,
)
