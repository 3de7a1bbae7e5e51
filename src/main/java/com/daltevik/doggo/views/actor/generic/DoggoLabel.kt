/*
 * Makes labels that speak their accessibility string, or else their current text, when clicked.
 * Instances come only from the two create functions. If building the label throws, these print the
 * error and return a placeholder label "_" in the default style, so callers never get an exception
 * back.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * A null style maps to the skin's "default" label style.
 */
class DoggoLabel private constructor(
    text: String,
    skin: Skin,
    style: String? = null,
    accessibilityString: String? = null
) : Label(text, skin, style ?: "default") {

    companion object {
        fun create(
            text: String,
            skin: Skin,
            accessibilityString: String? = null
        ) : DoggoLabel {
            return try {
                // The named style argument picks the four-parameter overload below, so this wraps
                // that call in a second try.
                create(
                    text = text,
                    skin = skin,
                    style = null,
                    accessibilityString = accessibilityString
                )
            } catch (e: Exception) {
                println("Failed to create DoggoLabel with text: '$text', error: ${e.message}")
                DoggoLabel("_", skin)
            }
        }

        fun create(
            text: String,
            skin: Skin,
            style: String? = null,
            accessibilityString: String? = null
        ): DoggoLabel {
            return try {
                DoggoLabel(
                    text = text,
                    skin = skin,
                    style = style,
                    accessibilityString = accessibilityString
                )
            } catch (e: Exception) {
                println("Failed to create DoggoLabel with text: '$text', style: '$style', error: ${e.message}")
                DoggoLabel("_", skin)
            }
        }
    }

    init {
        addClickListener {
            DoggoSpeech.cancelSpeech()
            // The text is read at click time, so later setText changes are what gets spoken.
            DoggoSpeech.speak(accessibilityString ?: this.text.toString())
        }
    }
}
