/*
 * Enumerates the size classes a boss danger tile can carry.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.boss

enum class BossDangerTileSize {
    SMALL, MEDIUM, LARGE, GLOBAL
}
