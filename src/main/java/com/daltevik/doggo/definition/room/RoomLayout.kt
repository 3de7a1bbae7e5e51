/*
 * Holds a room layout as a grid of characters, one list per row.
 */
package com.daltevik.doggo.definition.room

data class RoomLayout(val room: List<List<Char>>)
