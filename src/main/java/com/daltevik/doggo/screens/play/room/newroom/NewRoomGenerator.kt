/*
 * Builds a room from a layout whose doors cover every requested door type. Candidate layouts
 * depend on the room type and tower. Encounter rooms also register an encounter dialog and hand
 * the encounter's attributes to RoomBuilder. Among the covering layouts, only those with the
 * fewest doors are kept, and one of them is picked at random.
 */
package com.daltevik.doggo.screens.play.room.newroom

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.NewRoomLayout
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.room.Room
import com.daltevik.doggo.screens.play.room.RoomBuilder
import com.daltevik.doggo.screens.play.room.newroom.obsidian.generateObsidianRoom
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import kotlin.random.Random

fun generateNewRoom(
    state: GameScreenState,
    location: Pair<Int, Int>,
    doorTypes: List<NewFloorDoorType>,
    roomType: RoomType,
    id: Int,
    floorEntranceType: FloorAccessType,
    floorIndex: Int
): Room {
    var roomDetails: EncounterDialogAttributes? = null
    val roomLayouts: List<NewRoomLayout> = when (roomType) {
        // Normal Obsidian rooms get a single layout generated from the door types instead of a
        // fixed list; it still passes through the door filter below.
        RoomType.NORMAL -> if (state.tower == Tower.OBSIDIAN) {
            listOf(generateObsidianRoom(doorTypes))
        } else {
            roomLayoutsByTower(state.tower)
        }
        RoomType.BERNARD -> bernardLayoutsByTower(state.tower)
        RoomType.MAYA -> mayaLayoutsByTower(state.tower)
        RoomType.REIKA -> reikaLayoutsByTower(state.tower)
        RoomType.NPC -> npcLayoutsByTower(state.tower)
        RoomType.ENCOUNTER -> {
            val encounter = state.encounterPicker.pickEncounter(state.tower)
            if (encounter != null) {
                roomDetails = encounter
                // Which dialog setter is used depends on whether this room's id equals the floor
                // entrance's id.
                if (floorEntranceType.toId() == id) {
                    state.dialogs.setNewEncounterDialog(encounter, floorIndex)
                } else {
                    state.dialogs.setNewEncounterDialog2(encounter, floorIndex)
                }
                encounter.layouts()
            } else {
                // With no encounter available, normal tower layouts are used and roomDetails stays
                // null.
                roomLayoutsByTower(state.tower)
            }
        }
    }
    val eligibleLayoutEntries = roomLayouts.filter { layout ->
        doorTypes.all { layout.doorTypes.contains(it) }
    }

    // Prefers the tightest fit: for doors [UP], candidates with [UP] and [UP, LEFT] leave only
    // [UP]. minOf throws on an empty list, so at least one candidate must cover every requested
    // door.
    val minEligibleDoorType = eligibleLayoutEntries.minOf { it.doorTypes.size }

    val layout = eligibleLayoutEntries.filter { layout ->
        layout.doorTypes.size == minEligibleDoorType
    }.let {
        val result = when {
            roomType != RoomType.NORMAL -> it.random()
            // Normal Ebonfire rooms skip the filtered list half the time and use a generated
            // Obsidian layout instead.
            state.tower == Tower.EBONFIRE && Random.nextFloat() < 0.5f -> generateObsidianRoom(doorTypes)
            else -> it.random()
        }
        result
    }

    return RoomBuilder(
        state,
        layout.layout,
        location,
        doorTypes,
        layout.pendulumPosition ?: emptyList(),
        roomDetails
    ).build()
}
