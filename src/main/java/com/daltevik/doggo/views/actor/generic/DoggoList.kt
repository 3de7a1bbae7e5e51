/*
 * Draws list rows with an optional icon to the left of each item's text. Clicking the list speaks
 * the selected item's accessibility string. Rows without an icon use the stock drawing unchanged.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * Horizontal gap in pixels between the icon and the row text.
 */
private const val iconPadding = 2f

open class DoggoList<T : DoggoListItem<*>>(skin: Skin) : List<T>(skin) {

    init {
        addClickListener {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            // Nothing is selected on an empty list or a cleared selection, so speech is skipped
            // and only the sound plays.
            if (selected != null) {
                DoggoSpeech.cancelSpeech()
                DoggoSpeech.speak(selected.accessibilityString())
            }
            networkWarmer?.touch()
        }
    }

    override fun drawItem(
        batch: Batch?,
        font: BitmapFont?,
        index: Int,
        item: T,
        x: Float,
        y: Float,
        width: Float
    ): GlyphLayout {
        val icon = item.icon
        if (icon == null) {
            return super.drawItem(batch, font, index, item, x, y, width)
        } else {
            // Every icon is resized to 20 by 20 on each draw, whatever its own size.
            val iconSize = 20f
            icon.setSize(iconSize, iconSize)
            // Places the icon's top 5 pixels above the text baseline y.
            icon.setPosition(x, y - icon.height + 5)
            icon.draw(batch, 1f)
            // The text is moved right by the icon width plus padding. For x = 10 and width = 200,
            // the text starts at 32 with width 178.
            return super.drawItem(
                /* batch = */ batch,
                /* font = */ font,
                /* index = */ index,
                /* item = */ item,
                /* x = */ x + icon.width + iconPadding,
                /* y = */ y,
                /* width = */ width - icon.width - iconPadding
            )
        }
    }

}
