/*
 * Anything placed in a room that reports its tile location.
 */
package com.daltevik.doggo.screens.play.room

interface RoomItem {
    fun location(): Pair<Int, Int>
}
