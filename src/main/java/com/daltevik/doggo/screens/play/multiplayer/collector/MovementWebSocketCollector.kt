/*
 * Buffers the local player's multiplayer activity and sends it as one WebSocketMovementRequest.
 * This includes player, pet and enemy actions, floor turns, visual changes, party skills, gifts
 * and the HP ratio. The player, pet and enemy methods return without recording anything while the
 * web socket client is inactive; otherwise they pass the action to a per-entity
 * MovementWebSocketSingleCollector. timePassed adds up frame deltas and calls pushMovement once
 * the total passes the threshold, and pushMovement can also be called directly. pushMovement
 * drains every collector, skips sending when nothing changed, and otherwise sends the request and
 * resets the pending state.
 */
package com.daltevik.doggo.screens.play.multiplayer.collector

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketMovementRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.multiplayer.display.petSuffix

/**
 * Threshold compared with the summed deltas in timePassed; a push needs the total to be strictly
 * greater than it.
 */
private const val sendEvery = 1.5f

class MovementWebSocketCollector {
    /**
     * The player and pet collectors are keyed by the user's doggo name, read once at construction;
     * the pet's key adds petSuffix.
     */
    private val playerMovement = MovementWebSocketSingleCollector(GlobalState.userDoggoName())
    private val petMovement = MovementWebSocketSingleCollector(GlobalState.userDoggoName() + petSuffix)
    /**
     * An enemy collector is created on the first move or attack for its id, and nothing in this
     * class removes it.
     */
    private val enemyMovement = mutableMapOf<String, MovementWebSocketSingleCollector>()
    /**
     * Public so callers can add floor turns directly; pushMovement drains it on every call.
     */
    val floor = MovementWebSocketFloorCollector()

    private var timeSinceLastSent = 0f
    /**
     * Stamped onto every packaged movement and onto assassinate requests, so callers must update
     * it when the floor changes.
     */
    var floorIndex = 0

    private var visualsChanged = false

    /**
     * Last HP ratio sent; because it starts at 0, the first push with nonzero HP sends even if
     * nothing else changed.
     */
    private var previousHpBar = 0f

    // collected until the next push, then sent together
    private var partySkillsActivated: MutableList<Pair<Skill, Int?>> = mutableListOf()

    /**
     * A set, so several gifts to the same name before a push are sent as one entry.
     */
    private var giftSentTo: MutableSet<String> = mutableSetOf()

    fun visualsChanged() {
        visualsChanged = true
    }

    fun partySkillActivated(skill: Skill, value: Int?) {
        partySkillsActivated.add(Pair(skill, value))
    }

    fun giftSentTo(userDoggoName: String) {
        giftSentTo.add(userDoggoName)
    }

    fun playerMove(fromLocation: Pair<Int, Int>, direction: GameScreenAction) {
        if (!webSocketClient.isActive()) return
        playerMovement.move(fromLocation, direction)
    }

    fun playerAttack(fromLocation: Pair<Int, Int>, direction: GameScreenAction, enemy: IEnemy, takeDamage: Int, takesTurn: Boolean = true) {
        if (!webSocketClient.isActive()) return
        playerMovement.attack(fromLocation, direction, enemy.id, takeDamage, takesTurn)
    }

    fun playerAttackSkill(fromLocation: Pair<Int, Int>, direction: GameScreenAction, enemies: List<IEnemy>, takeDamage: Int, skill: Skill, takesTurn: Boolean = true) {
        if (!webSocketClient.isActive()) return
        playerMovement.attackSkill(fromLocation, direction, enemies.map { it.id }, takeDamage, skill, takesTurn)
    }

    fun playerTeleport(location: Pair<Int, Int>) {
        if (!webSocketClient.isActive()) return
        playerMovement.teleport(location)
    }

    fun playerDead(location: Pair<Int, Int>) {
        if (!webSocketClient.isActive()) return
        playerMovement.dead(location)
    }

    fun playerAssassinate(enemy: IEnemy) {
        if (!webSocketClient.isActive()) return
        playerMovement.assassinate(enemy, floorIndex)
    }

    fun petMove(fromLocation: Pair<Int, Int>, direction: GameScreenAction) {
        if (!webSocketClient.isActive()) return
        petMovement.move(fromLocation, direction)
    }

    fun petAttack(fromLocation: Pair<Int, Int>, direction: GameScreenAction, enemy: IEnemy, takeDamage: Int) {
        if (!webSocketClient.isActive()) return
        petMovement.attack(fromLocation, direction, enemy.id, takeDamage, true)
    }

    fun petTeleport(location: Pair<Int, Int>) {
        if (!webSocketClient.isActive()) return
        petMovement.teleport(location)
    }

    fun enemyMove(id: String, fromLocation: Pair<Int, Int>, direction: GameScreenAction) {
        if (!webSocketClient.isActive()) return

        if (id !in enemyMovement) enemyMovement[id] = MovementWebSocketSingleCollector(id)
        enemyMovement[id]!!.move(fromLocation, direction)
    }

    fun enemyAttack(id: String, fromLocation: Pair<Int, Int>, direction: GameScreenAction, targetId: String, takeDamage: Int) {
        if (!webSocketClient.isActive()) return

        if (id !in enemyMovement) enemyMovement[id] = MovementWebSocketSingleCollector(id)
        enemyMovement[id]!!.attack(fromLocation, direction, targetId, takeDamage, true)
    }

    /**
     * The timer resets before the early return, so a skipped push still starts a new interval.
     */
    fun pushMovement() {
        timeSinceLastSent = 0f

        // Enemies are packaged first, then the player, then the pet; each non-empty collector
        // takes the next shared sequence number in that order, and every collector's buffer is
        // cleared even if the send is skipped.
        val movement = (enemyMovement.values + playerMovement + petMovement).mapNotNull { it.packageUp(floorIndex) }
        val floorActions = floor.packageUp()

        // Ratio of current to maximum HP, e.g. 30 / 120 gives 0.25.
        val hpBar = GlobalState.currentHp / calcMaxHp().toFloat()

        // Skips sending only when all six sources are unchanged; HP uses exact float equality.
        if (
            movement.isEmpty()
            && floorActions.isEmpty()
            && !visualsChanged
            && partySkillsActivated.isEmpty()
            && giftSentTo.isEmpty()
            && hpBar == previousHpBar
        ) return

        // visualsChange holds only the user's own visuals, and only when they were flagged since
        // the last push.
        val movementRequest = WebSocketMovementRequest(
            origin = GlobalState.userDoggoName(),
            movement = movement,
            floorMovement = floorActions,
            visualsChange = if (visualsChanged) mapOf(GlobalState.userDoggoName() to GlobalState.doggo.toVisuals()) else mapOf(),
            partySkillsActivated = partySkillsActivated,
            giftSentTo = giftSentTo,
            hpBar = hpBar,
        )
        webSocketClient.sendMessage(movementRequest)

        // New collections are assigned instead of clearing the old ones, so the request that was
        // just sent keeps the lists it was given.
        visualsChanged = false
        partySkillsActivated = mutableListOf()
        giftSentTo = mutableSetOf()
        previousHpBar = hpBar
    }

    /**
     * No time accumulates while the client is inactive. With deltas of 0.5, the total reaches
     * exactly 1.5 after three frames, which is not greater than the threshold, so the push happens
     * on the fourth frame at 2.0.
     */
    fun timePassed(delta: Float) {
        if (!webSocketClient.isActive()) return
        timeSinceLastSent += delta
        if (timeSinceLastSent > sendEvery) pushMovement()
    }
}
