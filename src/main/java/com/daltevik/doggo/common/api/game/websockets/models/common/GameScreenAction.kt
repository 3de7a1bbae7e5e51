/*
 * Lists the four directions an entity can act in, plus PASS.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common

enum class GameScreenAction {
    UP, DOWN, LEFT, RIGHT, PASS
}
