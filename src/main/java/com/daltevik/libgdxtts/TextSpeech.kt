package com.daltevik.libgdxtts

import com.badlogic.gdx.audio.AudioDevice
import com.sun.speech.freetts.Voice
import com.sun.speech.freetts.VoiceManager
import com.sun.speech.freetts.audio.AudioPlayer
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory
import java.util.concurrent.Executors
import javax.sound.sampled.AudioFormat

/**
 * Speaks text with FreeTTS's 8000 Hz "kevin" voice, played through the libGDX audio device from
 * audioDeviceGet(). Speech runs in order on one background thread, so speak returns at once; the
 * voice is loaded there on first use.
 */
object TextSpeech {

    private const val VOICE_NAME = "kevin"

    private val speechThread = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "TextSpeech").apply { isDaemon = true }
    }

    /** Raised by cancelSpeech; speech queued before the raise is dropped or cut off. */
    @Volatile
    private var generation = 0

    /* Only used on the speech thread */
    private var voice: Voice? = null
    private val player = DeviceAudioPlayer()

    fun speak(text: String) {
        val queuedGeneration = generation
        speechThread.execute {
            if (queuedGeneration == generation) {
                player.generation = queuedGeneration
                (voice ?: loadVoice().also { voice = it }).speak(text)
            }
        }
    }

    /** Blocks until everything queued so far has been spoken or dropped. */
    fun waitUntilFinished() {
        speechThread.submit {}.get()
    }

    fun cancelSpeech() {
        generation++
    }

    fun deallocate() {
        cancelSpeech()
        speechThread.execute {
            voice?.deallocate()
            voice = null
            player.close()
        }
    }

    private fun loadVoice(): Voice {
        // FreeTTS's own voice list in its jar is empty, so the voice directory is named here.
        System.setProperty("freetts.voices", KevinVoiceDirectory::class.java.name)
        return VoiceManager.getInstance().getVoice(VOICE_NAME).apply {
            audioPlayer = player
            allocate()
        }
    }

    /**
     * FreeTTS writes 16-bit big-endian mono samples; Bitshift turns them into the shorts that the
     * 8000 Hz mono device plays. A write fails once speech is cancelled, which stops the voice.
     */
    private class DeviceAudioPlayer : AudioPlayer {
        var generation = 0
        private var device: AudioDevice? = null
        private var audioFormat = AudioFormat(8000f, 16, 1, true, true)
        private var volume = 1f
        private var startTime = System.currentTimeMillis()

        private fun isCancelled() = generation != TextSpeech.generation

        override fun setAudioFormat(format: AudioFormat) {
            audioFormat = format
        }

        override fun getAudioFormat(): AudioFormat = audioFormat

        override fun pause() {}

        override fun resume() {}

        override fun reset() {}

        override fun drain(): Boolean = !isCancelled()

        override fun begin(size: Int) {}

        override fun end(): Boolean = !isCancelled()

        override fun cancel() {}

        override fun close() {
            device?.dispose()
            device = null
        }

        override fun getVolume(): Float = volume

        override fun setVolume(volume: Float) {
            this.volume = volume
            device?.setVolume(volume)
        }

        override fun getTime(): Long = System.currentTimeMillis() - startTime

        override fun resetTime() {
            startTime = System.currentTimeMillis()
        }

        override fun startFirstSampleTimer() {}

        override fun write(audioData: ByteArray): Boolean = write(audioData, 0, audioData.size)

        override fun write(bytes: ByteArray, offset: Int, size: Int): Boolean {
            if (isCancelled()) return false
            val samples = Bitshift.bytesToShorts(bytes.copyOfRange(offset, offset + size))
            val device = device ?: audioDeviceGet().also {
                it.setVolume(volume)
                device = it
            }
            device.writeSamples(samples, 0, samples.size)
            return !isCancelled()
        }

        override fun showMetrics() {}
    }
}
