/*
 * Holds one floor as rooms joined by door tiles. Tile and enemy queries go to the room whose
 * rectangle contains the location, or to the current room when none does. changeRoom crosses a
 * door and updates the current and previous room. It then swaps that door's sprite for an open
 * one, stops the old room, starts the new one and speaks a summary. Rendering draws the current
 * room, plus the previous one while the camera moves, then every door sprite on top.
 */
package com.daltevik.doggo.screens.play.floor

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.displayName
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.play.room.ChestState
import com.daltevik.doggo.screens.play.room.IRoom

class Floor(
    val rooms: Map<Int, IRoom>,
    /** Map of Pairs of Door Tile Locations to the Pairs of Rooms they connect */
    val doors: Map<Pair<Int, Int>, Pair<Int, Int>>,
    val startLocations: List<Pair<Int, Int>>,
    val entranceType: FloorAccessType,
    val exitType: FloorAccessType,
    private val batch: SpriteBatch,
    var currentRoom: Int = 0,
    val tower: Tower
) {
    private var startingDoor: Sprite? = null
    /**
     * Remembers the room just left so it stays drawn while the camera pans away from it.
     */
    private var previousRoom = currentRoom

    /**
     * Sprites sit at tile coordinates times 20, so door (3,5) is drawn at (60,100); the map is
     * mutable so changeRoom can replace a closed door with an open one.
     */
    private val doorSprites: MutableMap<Pair<Int, Int>, Sprite> = doors.keys.associateWith {
        Sprite(assets.tileTextures.door).apply {
            x = it.first * 20f
            y = it.second * 20f
        }
    }.toMutableMap()

    /**
     * Yields the far room of each door touching roomIndex, one entry per door, so two doors into
     * the same neighbour list it twice.
     */
    fun hasAccessTo(roomIndex: Int): List<Int> = doors.values.mapNotNull {
        if (it.first == roomIndex) {
            it.second
        } else if (it.second == roomIndex) {
            it.first
        } else {
            null
        }
    }

    /**
     * Matches the room pair in either order and returns the first such door tile, or null when the
     * rooms share no door.
     */
    fun tileToGetToRoomIndex(thisRoom: Int, nextRoom: Int): Pair<Int, Int>? = doors.toList().firstOrNull { (_, rooms) ->
        (rooms.first == thisRoom && rooms.second == nextRoom) ||
            (rooms.first == nextRoom && rooms.second == thisRoom)
    }?.first

    fun getStartLocation(userDoggoName: String) = if (webSocketClient.isActive()) {
        startLocations[MultiplayerLobby.indexOf(userDoggoName)]
    } else {
        startLocations.first()
    }

    private fun getRoom(id: Int) = rooms[id] ?: throw Exception("invalid room id: $id")

    fun getEnemyAt(location: Pair<Int, Int>, inCurrentRoom: Boolean = false): IEnemy? {
        // A location outside every room falls back to the current room; with inCurrentRoom set,
        // enemies in other rooms are reported as absent.
        val roomId = roomIdByLocation(location) ?: currentRoom
        if (inCurrentRoom && roomId != currentRoom) return null
        return getRoom(roomId).getEnemyAt(location)
    }

    fun getTileAt(location: Pair<Int, Int>): TileType {
        // Door tiles take precedence over whatever the containing room reports for that location.
        if (doors.containsKey(location)) return TileType.DOOR
        return getRoom(roomIdByLocation(location) ?: currentRoom).getTileAt(location)
    }

    /**
     * Each room spans 11 columns from its x and 18 rows from its y, so a room at (0,0) covers x
     * 0..10 and y 0..17; on overlap the first room in map order wins.
     */
    fun roomIdByLocation(location: Pair<Int, Int>): Int? = rooms.entries.mapNotNull {
        if (it.value.location.first <= location.first &&
            location.first < it.value.location.first + 11 &&
            it.value.location.second <= location.second &&
            location.second < it.value.location.second + 18
        ) {
            it.key
        } else {
            null
        }
    }.firstOrNull()

    /**
     * Throws when no door is at the tile or when the given room is on neither side of it.
     */
    private fun getNextRoomIndexOnDoor(currentRoom: Int, x: Int, y: Int): Int {
        val rooms = doors[Pair(x, y)] ?: throw Exception("Floor#changeRoom no door at x:$x, y:$y")
        if (currentRoom == rooms.first || currentRoom == rooms.second) {
            return if (currentRoom == rooms.first) rooms.second else rooms.first
        }
        throw Exception(
            "Floor#changeRoom currentRoom:$currentRoom was neither rooms of door. Door location: "
                + "$x, $y Rooms:$rooms"
        )
    }

    fun changeRoom(x: Int, y: Int) {
        // previousRoom must be saved before currentRoom changes, because the stop call below and
        // the camera-time rendering both read it.
        previousRoom = currentRoom
        currentRoom = getNextRoomIndexOnDoor(previousRoom, x, y)
        currentRoom().playMusic(tower)
        speakRoomAccessibilityText()
        doorSprites[Pair(x, y)] = Sprite(assets.tileTextures.openDoor).apply {
            this.x = x * 20f
            this.y = y * 20f
        }
        getRoom(previousRoom).stop()
        getRoom(currentRoom).start()
    }

    fun speakRoomAccessibilityText(newFloor: Boolean = false) {
        // boss room
        DoggoSpeech.cancelSpeech()
        // A boss room is announced by that phrase alone, after any speech still playing is
        // cancelled.
        if (currentRoom() is BossRoom) {
            DoggoSpeech.speak("boss room")
            return
        }
        // Corner door types are left out of the spoken list, and on a new floor the DOWN door is
        // dropped too.
        val doors = currentRoom().doorTypes
            .filter { !it.isCornerType() }
            .filter { if (!newFloor) true else it != NewFloorDoorType.DOWN }
        var startHere = currentRoom().doorTypes.firstNotNullOfOrNull {
            when (it) {
                NewFloorDoorType.UP_RIGHT -> FloorAccessType.TOP_RIGHT
                NewFloorDoorType.DOWN_RIGHT -> FloorAccessType.BOTTOM_RIGHT
                NewFloorDoorType.UP_LEFT -> FloorAccessType.TOP_LEFT
                NewFloorDoorType.DOWN_LEFT -> FloorAccessType.BOTTOM_LEFT
                else -> null
            }
        }
        // The next-floor direction is only spoken when the room has a corner door that differs
        // from the floor's entrance.
        if (startHere == null || startHere == entranceType) startHere = null
        // chests
        val chests = currentRoom().chests.count { it.state == ChestState.CLOSED }
        // enemies
        val enemies = currentRoom().enemies.map { it.type }.distinct().associateWith {
            currentRoom().enemies.count { e -> e.type == it }
        }.toList()
        val doorString = doors.joinToString { it.name }
        val next = when (startHere) {
            FloorAccessType.TOP_RIGHT -> "up right"
            FloorAccessType.START -> "start"
            FloorAccessType.BOTTOM_LEFT -> "down left"
            FloorAccessType.TOP_LEFT -> "up left"
            FloorAccessType.BOTTOM_RIGHT -> "down right"
            null -> null
        }
        // Speech order is enemies, closed chests, doors, then the next-floor hint.
        if (enemies.isNotEmpty()) {
            DoggoSpeech.speak(
                enemies.joinToString { (if (it.second > 1) "${it.second} " else "") + it.first.displayName() }
                    + "."
            )
        }
        if (chests == 1) {
            DoggoSpeech.speak("chest.")
        } else if (chests > 1) {
            DoggoSpeech.speak("$chests chests.")
        }
        DoggoSpeech.speak("doors $doorString.")
        if (next != null) DoggoSpeech.speak("next floor at $next")
    }

    fun currentRoom() = getRoom(currentRoom)

    fun takeTurn(gameState: GameScreenState) {
        // Every room takes a turn, not only the one the player is in.
        rooms.forEach { it.value.takeTurn(gameState) }
    }

    private fun getRenderFloors(state: GameScreenState) = rooms.mapNotNull {
        // Keeps the current room always and the previous room only while the camera is still
        // moving.
        if (it.key != currentRoom && (!state.cameraController.isMoving || it.key != previousRoom)) {
            return@mapNotNull null
        }
        it.key to it.value
    }.toMap().values.toList()

    fun render(delta: Float, state: GameScreenState) {
        getRenderFloors(state).forEach { it.render(delta) }
        doorSprites.values.forEach {
            it.draw(batch)
        }
        startingDoor?.draw(batch)
    }

    fun renderPendulums(delta: Float, state: GameScreenState) {
        getRenderFloors(state).forEach { it.renderPendulums(delta) }
    }
}
