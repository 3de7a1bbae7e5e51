/*
 * Wraps the TextSpeech calls so that any Throwable is printed instead of propagated. Speaking
 * happens only when localFile.voiceOver is set, while waiting and cancelling always go through.
 */
package com.daltevik.doggo.audio.tts

import com.daltevik.doggo.local.localFile
import com.daltevik.libgdxtts.TextSpeech

object DoggoSpeech {

    fun speak(text: String) {
        try {
            if (localFile.voiceOver)
                TextSpeech.speak(text)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun waitUntilFinished() {
        try {
            TextSpeech.waitUntilFinished()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun cancelSpeech() {
        try {
            TextSpeech.cancelSpeech()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
