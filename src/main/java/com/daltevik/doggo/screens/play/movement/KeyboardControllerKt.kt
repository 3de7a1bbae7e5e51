/*
 * Maps libGDX arrow keys and the space bar to game movement actions.
 */
@file:JvmName("KeyboardControllerKt")

package com.daltevik.doggo.screens.play.movement

import com.badlogic.gdx.Input
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction

/**
 * Space gives PASS, which barks and lets the floor act without moving; other keys have no entry.
 */
internal val keycodeActionMap = mapOf(
    Input.Keys.UP to GameScreenAction.UP,
    Input.Keys.DOWN to GameScreenAction.DOWN,
    Input.Keys.LEFT to GameScreenAction.LEFT,
    Input.Keys.RIGHT to GameScreenAction.RIGHT,
    Input.Keys.SPACE to GameScreenAction.PASS
)
