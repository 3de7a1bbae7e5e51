/*
 * Builds a titled horizontal bar from three actors: a label, a dark background and a fill image.
 * Callers set the fill through width. Every position is fixed to a 220 by 452 area. Bar itself
 * does not clamp width, so callers must keep it between 0 and the inner width.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.DARKER_GRAY
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.setBackground

class Bar(
    stageScreen: StageScreen,
    title: String,
    barTexture: Texture = assets.menuTextures.exp
) : StageScreenUI(stageScreen) {
    private val bar: Image
    var width: Float
        get() = bar.width
        set(value) {
            bar.width = value
        }
    init {
        val label = DoggoLabel.create(title, assets.font14Skin).also {
            it.setBackground(ColorTextureCache.getTexture(Color.DARK_GRAY))
            // Centres the label across the 220-wide area and places it TOP_PAD below the top edge
            // at 452.
            it.setPosition((220f - it.width) / 2f, 452f - it.height - TOP_PAD)
            allActors.add(it)
        }
        val background = Image(ColorTextureCache.getTexture(DARKER_GRAY)).also {
            // Places the background just under the label.
            it.setBounds(SIDE_PAD, 434f - label.height - TOP_PAD, BAR_WIDTH, BAR_HEIGHT)
            allActors.add(it)
        }
        bar = Image(barTexture).also {
            // The fill is inset by BAR_PAD and starts empty, so its full width is 200 - 8 = 192.
            it.setBounds(SIDE_PAD + BAR_PAD, background.y + BAR_PAD, 0f, BAR_HEIGHT - BAR_PAD * 2)
            allActors.add(it)
        }
    }
    override fun onShow() {}

    override fun onHide() {}

    override fun timePassed(delta: Float) {}

    companion object {
        const val BAR_WIDTH = 200f
        const val BAR_HEIGHT = 20f
        const val BAR_PAD = 4f
        const val SIDE_PAD = 10f
        const val TOP_PAD = 25f
    }
}
