/*
 * Tests the text-to-speech helper in two parts. First, Bitshift turns byte pairs into 16-bit
 * samples. Second, speak opens an 8000 Hz mono AudioDevice through Gdx.audio and writes audible
 * samples to it; both libGDX objects are proxies that record what they receive.
 */
package com.daltevik.doggo.libgdxtts

import com.badlogic.gdx.Audio
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.AudioDevice
import com.daltevik.libgdxtts.Bitshift
import com.daltevik.libgdxtts.TextSpeech
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class TextSpeechTest {
    @Test
    fun bytePairsBecomeShortsHighByteFirst() {
        val bytes = byteArrayOf(0x01, 0x02, 0xFF.toByte(), 0xFE.toByte(), 0x80.toByte(), 0x00, 0x00, 0x7F)
        // Each pair is read high byte first: 0x01,0x02 gives 1*256+2 = 258, 0xFF,0xFE gives -2,
        // 0x80,0x00 gives the lowest short, and 0x00,0x7F gives 127.
        assertArrayEquals(shortArrayOf(258, -2, Short.MIN_VALUE, 127), Bitshift.bytesToShorts(bytes))
        assertEquals(0, Bitshift.bytesToShorts(ByteArray(0)).size)
    }

    @Test
    fun speechIsPlayedAsSamplesOnAn8000HzMonoDevice() {
        val opened = mutableListOf<List<Any?>>()
        val samples = mutableListOf<Short>()
        val device = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AudioDevice::class.java)) { _, method, args ->
            if (method.name == "writeSamples" && args[0] is ShortArray) {
                // Only the window that was written is kept, from offset to offset plus count.
                samples += (args[0] as ShortArray).asList().subList(args[1] as Int, (args[1] as Int) + (args[2] as Int))
            }
            if (method.returnType == Int::class.javaPrimitiveType) 0 else if (method.returnType == Boolean::class.javaPrimitiveType) true else null
        } as AudioDevice
        val audio = Gdx.audio
        // Every Audio call other than newAudioDevice answers null.
        Gdx.audio = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Audio::class.java)) { _, method, args ->
            if (method.name == "newAudioDevice") device.also { opened += args.toList() } else null
        } as Audio
        try {
            // Deallocating first drops any device left from earlier use, so speak has to open a
            // new one through the proxy.
            TextSpeech.deallocate()
            TextSpeech.speak("Hello doggo")
            TextSpeech.waitUntilFinished()
        } finally {
            TextSpeech.deallocate()
            TextSpeech.waitUntilFinished()
            Gdx.audio = audio
        }
        // newAudioDevice takes the sampling rate and the mono flag, and exactly one device was
        // opened.
        assertEquals(listOf(listOf<Any?>(8000, true)), opened)
        // More than 4000 samples at 8000 Hz is over half a second of sound, and peaks past 1000 in
        // both directions rule out silence.
        assertTrue("${samples.size} samples", samples.size > 4000)
        assertTrue(samples.any { it > 1000 } && samples.any { it < -1000 })
    }
}
