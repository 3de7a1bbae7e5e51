/*
 * Marks a danger tile's boulder as still dropping or landed.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss

enum class GolemBossBoulderState {
    FALLING, FALLEN
}
