/*
 * Makes a checkbox that, on each click, plays the button sound, stops any current speech and
 * speaks its label followed by its state. The word for the state depends on the style name.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * Only this exact style name gets the "checked" wording. Any other style, custom ones included,
 * gets "selected".
 */
private const val defaultStyle = "default"

class DoggoCheckBox(text: String, skin: Skin, style: String = defaultStyle) :
    CheckBox(text, skin, style) {

    init {
        // The default style speaks "checked" or "unchecked"; any other style speaks "selected" or
        // "unselected".
        val checkedString = if (style == defaultStyle) " checked" else " selected"
        val uncheckedString = if (style == defaultStyle) " unchecked" else " unselected"
        addClickListener {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            DoggoSpeech.cancelSpeech()
            // The state is read from isChecked when this listener runs.
            DoggoSpeech.speak("$text" + if (!isChecked) uncheckedString else checkedString)
            networkWarmer?.touch()
        }
    }
}
