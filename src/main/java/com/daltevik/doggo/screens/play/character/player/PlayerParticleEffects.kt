/*
 * Contract for player particle effects: begin() starts, draw() renders per frame.
 */
package com.daltevik.doggo.screens.play.character.player

interface PlayerParticleEffects {
    fun begin()

    fun draw(delta: Float)
}
