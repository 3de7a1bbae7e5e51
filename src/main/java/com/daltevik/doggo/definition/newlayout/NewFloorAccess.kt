/*
 * Pairs a numeric id with the door type of one floor access.
 */
package com.daltevik.doggo.definition.newlayout

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType

data class NewFloorAccess(
    val id: Int,
    val doorType: NewFloorDoorType,
)
