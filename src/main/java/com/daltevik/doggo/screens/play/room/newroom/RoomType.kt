/*
 * Enumerates the six kinds of room a new room can be.
 */
package com.daltevik.doggo.screens.play.room.newroom

enum class RoomType {
    NORMAL, BERNARD, MAYA, REIKA, NPC, ENCOUNTER
}
