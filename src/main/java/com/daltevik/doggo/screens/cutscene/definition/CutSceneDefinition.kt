/*
 * Declares what a cutscene supplies to its screen: whether chat is shown, timed sprite animations,
 * timed scene2d actors, timed particle effects, and background music chosen per tower.
 */
package com.daltevik.doggo.screens.cutscene.definition

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

sealed class CutSceneDefinition {
    abstract fun showChat(): Boolean
    /**
     * In the end cutscene each pair is filled as a start and an end time, with infinity meaning
     * the animation never ends.
     */
    abstract fun getAnimation(batch: SpriteBatch): Map<DoggoAnimation, Pair<Float, Float>>
    abstract fun getActors(screen: CutsceneScreen): Map<Actor, Float>
    abstract fun getParticles(): Map<ParticleEffect, Float>
    abstract fun getBackgroundMusic(tower: Tower): DoggoBackgroundMusicType
}
