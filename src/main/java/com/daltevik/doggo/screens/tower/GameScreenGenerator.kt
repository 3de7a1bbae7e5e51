/*
 * Creates a GameScreen from the global doggo's visuals, the tower and the difficulty. By default
 * it also generates floor 0 with a START entrance, stores that floor on the screen and broadcasts
 * its definition with newTower set to true.
 */
package com.daltevik.doggo.screens.tower

import com.daltevik.bsc.websocket.controller.broadcast.FloorDefinitionWebSocketController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.FloorAccessType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.play.floor.newfloor.generateNewFloor

object GameScreenGenerator {
  fun generate(
    game: MainGame,
    tower: Tower,
    difficulty: Difficulty,
    generateFloor: Boolean = true,
  ): GameScreen {
    val screen = GameScreen(game, GlobalState.doggo.toVisuals(), tower, difficulty)
    // With generateFloor set to false, the screen is returned with its floor left as constructed
    // and nothing is sent.
    if (generateFloor) {
      // The floor is generated from screen.state, so the screen has to be built first.
      val floor = generateNewFloor(
        state = screen.state,
        entranceType = FloorAccessType.START,
        floorIndex = 0,
      )
      screen.floor = floor
      FloorDefinitionWebSocketController.send(
        floor = floor,
        difficulty = difficulty,
        floorIndex = 0,
        newTower = true,
      )
    }
    return screen
  }
}
