/*
 * Builds a clickable menu widget: a rotating icon above two centred text lines that opens an
 * external invite page when clicked. The owner must call timePassed each frame to animate the
 * icon.
 */
package com.daltevik.doggo.screens.menu.ui.util

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.RotatingImage
import com.daltevik.doggo.views.actor.util.addClickListener
import com.badlogic.gdx.utils.Align

class DiscordButton(
    stageScreen: StageScreen
) : Table() {
    private val discord:RotatingImage

    init {
        // Discord Button
        discord = RotatingImage(assets.menuTextures.discord, -5f, 5f, 45f, 0f)
        discord.setScale(0.8F)
        center()
        add(discord)
        row()
        Label("Join us", assets.skin).apply { setAlignment(Align.center) }.let{ add(it) }
        row()
        Label("on Discord!", assets.skin).apply { setAlignment(Align.center) }.let{ add(it) }
        pack()
        // Runs after pack() so width and height are known; centres the table in 220 units with its
        // top 5 units below 452, e.g. width 100 gives x 60.
        setPosition((220f - this.width) / 2f, 452f - this.height - 5f)
        addClickListener(stageScreen) {
            Gdx.net.openURI("https://discord.example/invite")
        }
    }

    fun timePassed(delta:Float){
        discord.timePassed(delta)
    }
}
