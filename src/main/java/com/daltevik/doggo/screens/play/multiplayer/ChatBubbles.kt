/*
 * Shows chat messages as timed speech bubbles above the doggo that sent them. Incoming bubble
 * messages are queued by the websocket listener and turned into labels on the next timePassed.
 * That method then counts each label down from five seconds, removes expired ones and re-anchors
 * the rest every frame. timeLeft and ids are keyed by the same labels that sit in allActors.
 */
package com.daltevik.doggo.screens.play.multiplayer

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.bsc.websocket.controller.broadcast.ChatWebSocketController
import com.daltevik.bsc.websocket.controller.broadcast.ChatWebSocketListenerType
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.spriteToActorLocation
import com.daltevik.doggo.views.actor.util.setBackground
import com.daltevik.doggo.views.actor.util.toBounds

private const val bubbleDuration = 5f
private const val bubbleMaxWidth = 165f
private const val nameTagHeight = 13f

class ChatBubbles(private val state: GameScreenState) : StageScreenUI(state.screen) {
    private val timeLeft = mutableMapOf<Actor, Float>()
    private val ids = mutableMapOf<Actor, String>()

    /**
     * Maps message text to the sender's user doggo name; because it is keyed by text, two
     * identical messages queued before the next frame yield one bubble with the later sender.
     */
    private val messageToProcess = mutableMapOf<String, String>()

    init {
        // Without an active socket no listener is registered, so no bubbles ever appear.
        if (webSocketClient.isActive()) {
            ChatWebSocketController.listen(ChatWebSocketListenerType.BUBBLE) { message, username, doggoName ->
                messageToProcess[message] = toUserDoggoName(username.orEmpty(), doggoName.orEmpty())
            }
        }
    }

    private fun updateActors() {
        // Sorted by remaining time, so bubbles closest to expiring claim their place among the
        // non-overlapping boxes first and newer ones get pushed aside.
        timeLeft.toList().sortedBy { (_, time) -> time }.map { (actor, _) -> actor }.forEach { actor ->
            val position = (if (ids[actor] == GlobalState.userDoggoName()) {
                state.player.animations.firstOrNull()?.currentLocation
            } else {
                state.multiplayerDisplay.displays[ids[actor].orEmpty()]?.currentAnimation?.firstOrNull()?.currentLocation
            })?.cpy()?.add(10f - (actor.width / 2), 33f)
                ?.let { spriteToActorLocation(it, state.cameraController.camera) }
            // A sender with no known location, or a box that cannot be placed, parks the bubble at
            // negative infinity, off screen, until a later frame places it.
            if (position != null) {
                actor.setPosition(position.x, position.y)
                val pushedPosition = state.nonoverlappingBoxes.addBox(actor.toBounds())
                if (pushedPosition != null) {
                    actor.setPosition(pushedPosition.x, pushedPosition.y)
                } else {
                    actor.setPosition(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
                }
            } else {
                actor.setPosition(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
            }
        }
    }

    private fun createBubble(message: String, person: String) {
        val label = Label(message, assets.skin)
        label.wrap = true
        // Only text wider than 165 is wrapped; pack recomputes the height for the narrower width,
        // and the width is set again because pack resets it.
        if (label.width > bubbleMaxWidth) {
            label.width = bubbleMaxWidth
            label.pack()
            label.width = bubbleMaxWidth
        }

        label.setBackground(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.85f))
        stageScreen.stage.addActor(label)
        allActors += label
        timeLeft[label] = bubbleDuration
        ids[label] = person
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun timePassed(delta: Float) {
        // Queued messages become bubbles before the countdown, so each one starts with five
        // seconds minus this frame's delta.
        messageToProcess.forEach { (key, value) ->
            createBubble(key, value)
        }
        messageToProcess.clear()

        val actorIterator = allActors.iterator()
        while (actorIterator.hasNext()) {
            val actor = actorIterator.next()
            // Every actor in allActors came from createBubble, so a time entry exists; at 60
            // frames per second a 5 second bubble lasts about 300 frames.
            val newTime = requireNotNull(timeLeft[actor]) - delta
            // Removing through the iterator keeps the loop valid while the label also leaves the
            // stage and both maps.
            if (newTime < 0) {
                actor.remove()
                actorIterator.remove()
                ids -= actor
                timeLeft -= actor
            } else {
                timeLeft[actor] = newTime
            }
        }
        updateActors()
    }
}
