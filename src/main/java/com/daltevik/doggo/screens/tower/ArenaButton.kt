/*
 * Builds a clickable table with the arena icon stacked above an "Arena" label. A click plays the
 * button sound and passes a new ArenaScreen to the owning stage screen's nextScreen.
 */
package com.daltevik.doggo.screens.tower

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.screens.arena.ArenaScreen
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.util.addClickListener

class ArenaButton(
    game: MainGame,
    stageScreen: StageScreen
) : Table() {
    init {
        center()
        val icon = Image(assets.menuTextures.arenaIcon).apply {
            setScale(1.125f)
            // With the origin at the bottom, the icon scales around its bottom edge, so the
            // enlarged icon grows upward and sideways instead of down over the label.
            setOrigin(Align.bottom)
        }
        add(icon)
        row()
        add(Label("Arena", assets.skin).apply { this.setAlignment(Align.center) })
        // pack sizes the table to fit the icon and label, so the table's bounds, which are also
        // its click area, match the content.
        pack()
        addClickListener {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            stageScreen.nextScreen(ArenaScreen(game))
        }
    }
}
