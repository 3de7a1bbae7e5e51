/*
 * An NpcDialog with empty text and no buttons, built from the given game state.
 */
package com.daltevik.doggo.screens.play.ui.npc

import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.NpcDialog

class NullDialog(state: GameScreenState) : NpcDialog(
    state.screen,
    state.cameraController.camera,
    "",
    emptyList(),
)
