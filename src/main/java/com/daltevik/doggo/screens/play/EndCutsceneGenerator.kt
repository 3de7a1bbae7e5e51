/*
 * Builds the end cutscene's player list. It uses the sprites of every lobby member while the
 * websocket client is active, and otherwise a one-element list holding the local doggo's sprites.
 */
package com.daltevik.doggo.screens.play

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.cutscene.definition.EndCutsceneDefinition
import com.daltevik.doggo.views.actor.compound.doggo.toSprites

object EndCutsceneGenerator {
    fun generate() = EndCutsceneDefinition(
        players = if (webSocketClient.isActive()) {
            MultiplayerLobby.members.values.map{ it.toSprites() }
        } else {
            GlobalState.doggo.toVisuals().toSprites().let { listOf(it) }
        }
    )
}
