/*
 * Remembers one current background track and plays, pauses or resumes it, following the music and
 * voice-over settings read from localFile. play stops every track before starting the new one, so
 * after it at most one track sounds, and pause and resume then act on that remembered track.
 */
package com.daltevik.doggo.audio.background

import com.daltevik.doggo.local.localFile

private const val volume = 0.15f
/**
 * Used while voice-over is on, a third of the normal 0.15.
 */
private const val accessibilityVolume = 0.05f

object DoggoBackgroundMusic {
    /**
     * Starts as MENU so pause, resume and refreshVolume have a track before the first play.
     */
    private var currentBackgroundMusic: DoggoBackgroundMusicType = DoggoBackgroundMusicType.MENU

    fun play(musicType: DoggoBackgroundMusicType) {
        // A track that is already playing is not restarted from the beginning.
        if (musicType.music.isPlaying) return
        currentBackgroundMusic = musicType
        // The track is recorded before this check, so resume can start the last requested track
        // once music is enabled.
        if (!localFile.backgroundMusic) return
        stop()
        refreshVolume()
        musicType.music.play()
    }

    fun refreshVolume() {
        currentBackgroundMusic.music.volume = if (localFile.voiceOver) accessibilityVolume else volume
    }

    fun stop() {
        DoggoBackgroundMusicType.entries.forEach { musicType -> musicType.music.stop() }
    }

    fun pause() {
        if (!localFile.backgroundMusic) return
        currentBackgroundMusic.music.pause()
    }

    fun resume() {
        if (!localFile.backgroundMusic) return
        currentBackgroundMusic.music.play()
    }
}
