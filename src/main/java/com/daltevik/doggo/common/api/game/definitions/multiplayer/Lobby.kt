/*
 * Holds a multiplayer lobby's id and its host's display name and level.
 */
package com.daltevik.doggo.common.api.game.definitions.multiplayer

data class Lobby(val id: String, val hostDisplayName: String, val hostLevel: Int)
