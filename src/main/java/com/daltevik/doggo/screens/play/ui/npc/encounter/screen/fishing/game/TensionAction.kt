/*
 * A fish behaviour, Fight or Relax, lasting the given seconds.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

sealed class TensionAction(val time: Float) {
    class Fight(time: Float): TensionAction(time)
    class Relax(time: Float): TensionAction(time)
}
