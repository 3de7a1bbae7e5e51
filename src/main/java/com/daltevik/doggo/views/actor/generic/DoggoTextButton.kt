/*
 * Makes a text button with the same tap handling as the icon button. Taps hide the keyboard and
 * play a sound. With voice-over on, a first tap announces the button and a repeat within 6,000 ms
 * confirms it and runs the handlers. With voice-over off, the handlers run at once. The spoken
 * name is accessibilityText, or the button's displayed text when that is null.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.TimeUtils
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.local.localFile

// Milliseconds within which a second tap confirms the button when voice-over is on.
private const val accessibilityTime = 6_000L

class DoggoTextButton(text: String, skin: Skin, var accessibilityText: String? = null) :
    TextButton(text, skin) {

    /**
     * Starts at 0, so a first tap under voice-over announces rather than confirms.
     */
    private var previousClickTime = 0L
    private val clicked = mutableListOf<(x: Float, y: Float) -> Unit>()

    init {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                Gdx.input.setOnscreenKeyboardVisible(false)
                DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
                val currentTime = TimeUtils.millis()
                if (localFile.voiceOver) {
                    DoggoSpeech.cancelSpeech()
                    // This is measured from the last announcing tap, which a confirm does not
                    // update. Any tap within 6,000 ms of that announcement confirms.
                    if (currentTime - previousClickTime < accessibilityTime) {
                        // The qualified text is the button's label, read at tap time, so a changed
                        // label is spoken.
                        DoggoSpeech.speak("${accessibilityText ?: this@DoggoTextButton.text} confirmed")
                        clicked.forEach { it(x, y) }
                    } else {
                        previousClickTime = currentTime
                        DoggoSpeech.speak("${accessibilityText ?: this@DoggoTextButton.text} button")
                    }
                } else {
                    clicked.forEach { it(x, y) }
                }
                networkWarmer?.touch()
            }
        })
    }

    /**
     * Handlers accumulate and there is no removal. Each one is called with the tap's local
     * coordinates.
     */
    fun addOnClick(clicked: (x: Float, y: Float) -> Unit) {
        this.clicked.add(clicked)
    }
}
