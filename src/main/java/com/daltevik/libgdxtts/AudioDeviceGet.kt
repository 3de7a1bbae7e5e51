package com.daltevik.libgdxtts

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.AudioDevice

/** Retrieves an 8000 Hz mono audio device from this platform. */
fun audioDeviceGet(): AudioDevice {
    // The boolean selects mono output, so callers must supply single-channel 8000 Hz samples.
    return Gdx.audio.newAudioDevice(8000,true)
}
