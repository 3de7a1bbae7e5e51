/*
 * Converts rooms to and from the web-socket form, in which each tile row is a string with one
 * letter per tile. Encoding keeps only the chest locations, the enemy definitions for Room and the
 * boss type for BossRoom. Decoding rebuilds closed chests, the tile grid, encounter dialogs and
 * sprites. It then builds a BossRoom or a Room depending on whether bossType is set.
 */
package com.daltevik.doggo.screens.play.room

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.RoomWebSocketDefinition
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.toEnemy
import com.daltevik.doggo.screens.play.character.enemy.toWebSocketDefinition
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

/**
 * Each TileType maps to 'A' plus its ordinal, so the first entry is 'A' and the second is 'B'.
 * Reordering the enum changes the encoded strings.
 */
private val tileTypeToChar = TileType.entries
    .mapIndexed { index, tileType -> Pair(tileType, (65 + index).toChar()) }
    .toMap()
/**
 * Reverse lookup from letter to TileType, used by toRoom.
 */
private val charToTileType = tileTypeToChar.entries.associateBy({ it.value }, { it.key })


/**
 * The encounter is reduced to its enum; a room with no encounter or no dialog sends null.
 */
fun IRoom.toWebSocketDefinition(): RoomWebSocketDefinition =
    RoomWebSocketDefinition(
        location = location,
        tiles = tiles.map { row -> row.map { tileTypeToChar[it] ?: 'B' }.joinToString("") },
        dialogTiles = dialogTiles,
        chests = chests.map { it.location },
        doorTypes = doorTypes,
        enemies = if (this is Room) enemiesList.map { it.toWebSocketDefinition() } else null,
        bossType = if (this is BossRoom) this.bossType else null,
        pendulumPositions = pendulumPositions,
        encounter = encounter?.dialog?.encounterEnum
    )


fun RoomWebSocketDefinition.toRoom(
    state: GameScreenState,
    id: Int,
    floorEntranceType: FloorAccessType,
    floorIndex: Int,
) =
    run {
        val chests = chests.map { Chest(ChestState.CLOSED, it) }.toMutableList()
        // A character not produced by tileTypeToChar throws here because of the non-null
        // assertion.
        val tiles = tiles.map { row -> row.map { charToTileType[it]!! }.toMutableList() }
        // This empty list is passed to generateTileSprites and then to Room, so both receive the
        // same instance.
        val particles = mutableListOf<DoggoAnimation>()

        val encounter = encounter?.let { EncounterDialogAttributes.encounterToAttributes[it] }

        if (encounter != null) {
            // The room whose id matches the floor's entrance gets setNewEncounterDialog; every
            // other room gets setNewEncounterDialog2.
            if (floorEntranceType.toId() == id) {
                state.dialogs.setNewEncounterDialog(encounter, floorIndex)
            } else {
                state.dialogs.setNewEncounterDialog2(encounter, floorIndex)
            }
        }

        val tileSprites = generateTileSprites(
            tiles,
            this.location,
            chests,
            state.tower,
            state.batch,
            particles,
            encounter
        )

        // A boss room is built only from the location, tiles, sprites and boss type. The chests,
        // dialog tiles and enemies in the definition are not passed on.
        if (this.bossType != null) {
            BossRoom(
                state = state,
                location = this.location,
                tiles = tiles,
                tileSprites = tileSprites,
                bossType = this.bossType,
            )
        } else {
            Room(
                state = state,
                location = this.location,
                enemies = this.enemies!!.map { it.toEnemy(state.screen) },
                tiles = tiles,
                tileSprites = tileSprites,
                dialogTiles = this.dialogTiles,
                chests = chests,
                doorTypes = this.doorTypes,
                particles,
                this.pendulumPositions ?: listOf(),
                encounter
            )
        }
    }
