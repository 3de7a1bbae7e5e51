/*
 * Buffers the actions of one entity, which can be the player, the pet or an enemy id, and packages
 * them as one MovementWebSocket. Each recording method sets startLocation only while the buffer is
 * empty, so later locations are ignored and the actions themselves carry directions. packageUp
 * stamps the floor and the next value of a file-level sequence shared by all instances, then
 * starts a fresh buffer. assassinate skips the buffer and sends a request immediately.
 */
package com.daltevik.doggo.screens.play.multiplayer.collector

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketMovementRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocket
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocketAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy

// shared by every collector
private var sequence = 0

class MovementWebSocketSingleCollector(private val entityId: String) {
    /**
     * The default (1, 1) is only seen if assassinate runs before any action has been buffered.
     */
    private var startLocation = Pair(1, 1)
    /**
     * Replaced rather than cleared in packageUp, so a returned MovementWebSocket keeps its own
     * list.
     */
    private var movement = mutableListOf<MovementWebSocketAction>()

    fun move(fromLocation: Pair<Int, Int>, direction: GameScreenAction) {
        if (movement.isEmpty()) startLocation = fromLocation
        movement.add(
            MovementWebSocketAction(
                direction
            )
        )
    }

    fun attack(fromLocation: Pair<Int, Int>, direction: GameScreenAction, entityId: String, damage: Int, takesTurn: Boolean) {
        if (movement.isEmpty()) startLocation = fromLocation
        movement.add(
            MovementWebSocketAction(
                direction,
                listOf(entityId),
                damage,
                takesTurn = takesTurn
            )
        )
    }

    fun attackSkill(fromLocation: Pair<Int, Int>, direction: GameScreenAction, entities: List<String>, damage: Int, skill: Skill, takesTurn: Boolean) {
        if (movement.isEmpty()) startLocation = fromLocation
        movement.add(
            MovementWebSocketAction(
                direction,
                entities,
                damage,
                skill = skill,
                takesTurn = takesTurn
            )
        )
    }

    /**
     * Recorded as a PASS carrying the target location; if it is the first action, the start
     * location is also the teleport location.
     */
    fun teleport(location: Pair<Int, Int>) {
        if (movement.isEmpty()) startLocation = location
        movement.add(
            MovementWebSocketAction(
                GameScreenAction.PASS,
                teleport = location
            )
        )
    }

    /**
     * The location is used only as a possible start location; the action itself carries only the
     * dead flag.
     */
    fun dead(location: Pair<Int, Int>) {
        if (movement.isEmpty()) startLocation = location
        movement.add(
            MovementWebSocketAction(
                GameScreenAction.PASS,
                dead = true
            )
        )
    }

    /**
     * Sent at once, outside the buffer, with maximum damage on the given floor. The buffered actions
     * are left in place, and a shared sequence number is consumed.
     */
    fun assassinate(enemy: IEnemy, floor: Int) {
        // The origin is the user's name whatever the entityId is; floor movement, visuals, party
        // skills and gifts are sent empty, and hpBar is null.
        webSocketClient.sendMessage(
            WebSocketMovementRequest(
                GlobalState.userDoggoName(),
                listOf(MovementWebSocket(
                    startLocation,
                    listOf(MovementWebSocketAction(
                        GameScreenAction.PASS,
                        listOf(enemy.id),
                        Int.MAX_VALUE,
                    )),
                    entityId, floor,
                    sequence = sequence,
                )), listOf(), mapOf(),
                listOf(), setOf(), null
            )
        )
        sequence += 1
    }

    /**
     * Returns null and consumes no sequence number when nothing is buffered; otherwise it takes
     * the current shared number and advances it by one.
     */
    fun packageUp(floor: Int): MovementWebSocket? {
        if (movement.isEmpty()) return null
        val packaged = MovementWebSocket(startLocation, movement, entityId, floor, sequence)
        sequence += 1
        movement = mutableListOf()
        return packaged
    }
}
