/*
 * Makes a select box that speaks its fixed name when it is clicked. It speaks the current
 * selection when its dropdown pane is clicked. Both paths stop the current speech first and play
 * the button sound.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.actor.util.addClickListener

class DoggoSelectBox<T>(skin: Skin, private val accessibilityName: String) : SelectBox<T>(skin) {

    init {
        addClickListener {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            DoggoSpeech.cancelSpeech()
            DoggoSpeech.speak(accessibilityName)
            networkWarmer?.touch()
        }
        // The dropdown's scroll pane gets its own listener, so picking from the list speaks the
        // selection.
        scrollPane.addClickListener {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            DoggoSpeech.cancelSpeech()
            // The selection is formatted with its toString.
            DoggoSpeech.speak("$selected selected")
        }
    }
}
