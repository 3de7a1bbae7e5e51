/*
 * States of the bait, where Casting carries the y value the cast climbs to.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

sealed class BaitStatus{
    data object Reeled: BaitStatus()
    data class Casting(val destination: Float): BaitStatus()
    data object Reeling: BaitStatus()
    data object Hooked: BaitStatus()
}
