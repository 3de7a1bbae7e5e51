/*
 * Draws the other lobby members, their pets and the current floor's enemies during a multiplayer
 * run, and applies the movement broadcasts that arrive over the websocket. Construction builds the
 * enemy displays from the floor and one display per other member, plus a pet display when that
 * member has a pet. If the client is active, it also registers a listener that sends each movement
 * to an enemy, then a member or pet, then a fallback entity. The same listener swaps textures on
 * visual changes, fires party skill effects, checks gifts and updates HP bars.
 * initializeNewEnemies rebuilds the enemies for a new floor, and render draws everything each
 * frame.
 */
package com.daltevik.doggo.screens.play.multiplayer.display

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.github.czyzby.websocket.WebSocket
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.bsc.websocket.DoggoWebSocketDefaultListener
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketMovementRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.gson
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.Enemy
import com.daltevik.doggo.screens.play.character.player.pet.pickTexture
import com.daltevik.doggo.screens.play.character.player.pet.playerPetStage
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.play.skill.activation.weaponSkillActivationList
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.common.api.game.websockets.warmupText

/**
 * Appended to a username to key that member's pet in displays, so the member "rex" has its pet
 * under "rex_PET".
 */
const val petSuffix = "_PET"

class MultiplayerDisplay(
    private val initialLocations: List<Pair<Int, Int>>,
    floor: Floor,
    private val gameScreenState: GameScreenState
) {

    /**
     * Declared above enemies because updateFloor sets this to true during construction; if it came
     * after, its own initializer would run later and reset it to false.
     */
    private var isBossRoom = false

    /**
     * Keyed by enemy or boss id. The same map instance is handed to every single display, so a new
     * floor's map must be pushed to each of them.
     */
    private var enemies = updateFloor(floor)
    private val bossRoomDisplay = MultiplayerBossFloorDisplay(gameScreenState)

    // Receives movement of entities that match no known enemy or lobby member
    private val unknownEntity = MultiplayerSingleDisplay(
        nameTag = null,
        title = null,
        sprites = listOf(Sprite(ColorTextureCache.getTexture(Color.RED, alpha = 0f))),
        weaponTexture = null,
        initialLocation = initialLocations.first(),
        batch = gameScreenState.batch,
        enemies = enemies,
        gameScreenState = gameScreenState,
        isPet = true
    )

    /**
     * Keys are usernames and username plus petSuffix; the local player is filtered out. A member
     * and its pet start at the same spot, taken from initialLocations by the member's lobby index.
     * The map is mutable so the listener can add pet displays later.
     */
    val displays =
        MultiplayerLobby.members.filterKeys { username ->
            username != GlobalState.userDoggoName()
        }.flatMap { (username, otherDoggo) ->
            listOfNotNull(
                if(otherDoggo.pet != null && otherDoggo.petSteps != null) {
                    "${username}$petSuffix" to
                            createPetDisplay(otherDoggo, initialLocations[MultiplayerLobby.indexOf(username)])
                } else null,
                username to
                        MultiplayerSingleDisplay(
                            nameTag = otherDoggo.displayName,
                            title = otherDoggo.title,
                            sprites = otherDoggo.toSprites(),
                            weaponTexture = assets.icons[otherDoggo.weapon],
                            initialLocation = initialLocations[MultiplayerLobby.indexOf(username)],
                            batch = gameScreenState.batch,
                            enemies = enemies,
                            gameScreenState = gameScreenState,
                            isPet = false,
                            visuals = otherDoggo
                        )
            )
        }.toMap().toMutableMap()

    /**
     * Yields zero or one sprite: an empty list when the pet has no texture in assets. A null
     * petSteps is treated as stage 0.
     */
    private fun petSprites(visuals: DoggoVisuals): List<Sprite> {
        return listOfNotNull(
            assets.petTextures[visuals.pet]?.pickTexture(playerPetStage(visuals.petSteps ?: 0))
        ).map { Sprite(it) }
    }

    /**
     * A pet display has no name, title or weapon. It gets whichever enemies map is current when it
     * is created.
     */
    private fun createPetDisplay(visuals: DoggoVisuals, currentLocation: Pair<Int, Int>): MultiplayerSingleDisplay {
        return MultiplayerSingleDisplay(
            nameTag = null,
            title = null,
            sprites = petSprites(visuals),
            weaponTexture = null,
            batch = gameScreenState.batch,
            initialLocation = currentLocation,
            enemies = enemies,
            gameScreenState = gameScreenState,
            isPet = true
        )
    }

    /**
     * Entries are disabled, not removed, so they stay in displays and can be re-enabled by a later
     * visuals change. Ids with no display are ignored.
     */
    fun removeMember(id: String) {
        displays[id]?.disable()
        displays["${id}$petSuffix"]?.disable()
    }

    /**
     * The flag is reset first because updateFloor can only set it to true, never back to false.
     */
    fun initializeNewEnemies(floor: Floor) {
        isBossRoom = false
        enemies = updateFloor(floor)
        displays.values.forEach { single ->
            single.setIsBossRoom(isBossRoom)
            single.setEnemies(enemies)
        }
        unknownEntity.setIsBossRoom(isBossRoom)
        unknownEntity.setEnemies(enemies)
        // The boss display gets the floor only when a BossRoom was found, and null otherwise.
        if (isBossRoom) {
            bossRoomDisplay.updateFloor(floor)
        } else {
            bossRoomDisplay.updateFloor(null)
        }
    }

    /**
     * Sets isBossRoom as a side effect. A boss room adds only its boss; other rooms add only
     * entries that are Enemy instances. On duplicate ids, the later room's entry wins in toMap.
     */
    private fun updateFloor(floor: Floor): Map<String, MultiplayerSingleEnemyDisplay> {
        return floor.rooms.values.flatMap { room ->
            if (room is BossRoom) {
                isBossRoom = true
                listOf(
                    room.boss.id to MultiplayerSingleEnemyDisplay(room.boss, gameScreenState)
                )
            } else {
                room.enemiesList.mapNotNull { it as? Enemy }.map { enemy ->
                    enemy.id to MultiplayerSingleEnemyDisplay(enemy, gameScreenState)
                }
            }
        }.toMap()
    }

    init {
        // When the client is inactive, no listener is added and this display never receives remote
        // updates.
        if (webSocketClient.isActive()) {
            val webSocketClient = webSocketClient
            val action = WebSocketAction.MOVEMENT
            // false keeps the listener registered for every later message instead of only the
            // first match.
            val removeOnResponse = false
            val waitListener = object : DoggoWebSocketDefaultListener() {
                override fun onMessage(webSocket: WebSocket?, packet: String?): Boolean {
                    if (packet == null) return false
                    val message = gson.fromJson(packet, WebSocketGenericMessage::class.java)
                    // Warmup messages carry no movement payload and are skipped.
                    if (message.data == warmupText) return false
                    if (message.action == action) {
                        if (removeOnResponse) {
                            webSocketClient.removeListener(this)
                        }
                        try {
                            val request =
                                gson.fromJson(
                                    message.data,
                                    WebSocketMovementRequest::class.java
                                )
                            val username = message.originUsername
                            val doggoName = message.originDoggoName
                            request as WebSocketMovementRequest
                            // Routing order matters: enemy ids are checked first, then member and
                            // pet ids. A non-null result from the safe call means the id matched,
                            // and anything unmatched goes to unknownEntity.
                            request.movement.forEach { movement ->
                                if(enemies[movement.entityId]?.addMovement(movement) != null) return@forEach
                                if(displays[movement.entityId]?.addMovement(movement) != null) return@forEach
                                unknownEntity.addMovement(movement)
                            }
                            bossRoomDisplay.applyMovement(request.floorMovement)
                            // Changes are applied only for users already in the lobby. The lobby
                            // entry is overwritten too, so later reads see the new visuals.
                            request.visualsChange.forEach { (user, newVisuals) ->
                                if (MultiplayerLobby.members.containsKey(user)) {
                                    MultiplayerLobby.members[user] = newVisuals
                                    displays[user]?.updateTextures(
                                        sprites = newVisuals.toSprites(),
                                        weaponTexture = assets.icons[newVisuals.weapon] ?: null
                                    )
                                    // A pet is dropped when either pet or petSteps is missing,
                                    // which matches the rule used when displays is built.
                                    if (newVisuals.pet == null || newVisuals.petSteps == null) {
                                        displays["$user$petSuffix"]?.disable()
                                    } else {
                                        val petId = "$user$petSuffix"
                                        // An existing pet display is retextured and re-enabled.
                                        // Otherwise a new one is created at the owner's current
                                        // location, or at the first initial location if the owner
                                        // has no display.
                                        if(displays.containsKey(petId)) {
                                            displays[petId]?.updateTextures(
                                                sprites = petSprites(newVisuals),
                                                weaponTexture = null
                                            )
                                            displays[petId]?.enable()
                                        } else {
                                            val location = displays[user]?.location() ?: initialLocations.first()
                                            displays[petId] = createPetDisplay(newVisuals, location)
                                        }
                                    }
                                }
                            }
                            // Each pair holds a skill key and its payload. Keys with no entry in
                            // weaponSkillActivationList are ignored.
                            request.partySkillsActivated?.forEach { skillActivation ->
                                weaponSkillActivationList[skillActivation.first]?.receiveEffect(gameScreenState, skillActivation.second)
                            }
                            // The gift check runs once for each time the local doggo's name
                            // appears in the list.
                            request.giftSentTo?.forEach {
                                if(it == GlobalState.userDoggoName()) {
                                    CheckGiftsController(
                                        gameScreenState.screen
                                    ).checkGifts()
                                }
                            }
                            // The HP bar is updated only when the message names both an origin and
                            // a value, and only if that origin has a display.
                            if (request.hpBar != null && request.origin != null) {
                                displays[request.origin!!]?.updateHp(
                                    request.hpBar!!
                                )
                            }
                        } catch (e: Exception) {
                            // A parse or handling error only prints its message, and the rest of
                            // that packet's steps are skipped.
                            println(e.message)
                        }
                    }
                    return false
                }
            }
            // If socket is null, no listener is attached.
            webSocketClient.socket?.addListener(waitListener)
        }
    }

    /**
     * Members and pets are drawn first, then enemies, then the fallback entity. Time is advanced
     * on the boss display last.
     */
    fun render(delta: Float) {
        displays.values.forEach {
            it.render(delta)
        }
        enemies.values.forEach {
            it.render(delta)
        }
        unknownEntity.render(delta)
        bossRoomDisplay.timePassed(delta)
    }
}
