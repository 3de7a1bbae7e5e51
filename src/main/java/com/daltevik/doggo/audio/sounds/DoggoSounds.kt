/*
 * Plays sound effects, once or as loops, only while the sound-effect setting is on. For a loop,
 * the caller keeps the id that libGDX returns and passes it back later to restart or stop that
 * loop.
 */
package com.daltevik.doggo.audio.sounds

import com.daltevik.doggo.local.localFile

object DoggoSounds {

    fun playSound(type: DoggoSoundEffectsType) {
        if (!localFile.soundEffects) return
        // One variant is picked at random on each call; a set with a single entry always plays
        // that entry.
        type.sound.random().play(type.volume)
    }

    fun loopSound(type: DoggoSoundEffectsType, stopSound: Long?): Long? {
        if (!localFile.soundEffects) return null
        // The previous loop is stopped before a new one starts, so repeated calls do not stack
        // loops, and the returned id replaces the old one.
        if (stopSound != null) stopSound(type, stopSound)
        return type.sound.random().loop(type.volume)
    }

    fun stopSound(type: DoggoSoundEffectsType, stopSound: Long?) {
        if (!localFile.soundEffects) return
        // The id belongs to whichever variant started it, so it is passed to every variant; with
        // null, all instances of every variant are stopped.
        type.sound.forEach {
            if (stopSound != null) it.stop(stopSound)
            else it.stop()
        }
    }

}
