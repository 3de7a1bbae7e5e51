/*
 * Creates the start cutscene that plays before a tower run. The given game screen becomes the
 * screen shown after the cutscene, and its tower is passed along. The cast comes from the lobby
 * when the web socket client is active, and from the local doggo otherwise.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.screens.cutscene.definition.StartCutsceneDefinition
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.views.actor.compound.doggo.toSprites

object CutsceneGenerator {
  fun generate(game: MainGame, gameScreen: GameScreen): CutsceneScreen {
    // The visuals are built from the global doggo even in multiplayer, where only the
    // single-player branch uses them.
    val visuals = GlobalState.doggo.toVisuals()
    return CutsceneScreen(
      game,
      cutsceneDef = StartCutsceneDefinition(
        // In multiplayer every lobby member appears in the cutscene, otherwise only the local doggo
        players = if (webSocketClient.isActive()) {
          MultiplayerLobby.members.values.map { it.toSprites() }
        } else {
          listOf(visuals.toSprites())
        },
      ),
      nextScreen = gameScreen,
      tower = gameScreen.tower,
    )
  }
}
