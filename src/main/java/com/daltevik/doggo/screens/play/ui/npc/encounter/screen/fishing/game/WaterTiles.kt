/*
 * Builds an 11 by 89 grid of 20-unit water images, covering x 0 to 200 and y 40 to 1800, each with
 * a random texture. Every tile gets a new random texture each time the accumulated time passes
 * four seconds.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.assets.assets

class WaterTiles {
    val tiles = (0..10).flatMap {x ->
        (2..90).map {y ->
            val image = Image(assets.encounterTextures.fishing.water.random())

            image.setBounds(x*20f, y*20f, 20f, 20f)

            image
        }
    }

    private var timePassed = 0f

    fun timePassed(delta: Float) {
        timePassed += delta

        if (timePassed > CHANGE_TIME) {
            // Subtracting instead of zeroing keeps the leftover time for the next interval.
            timePassed -= CHANGE_TIME

            tiles.forEach {
                it.drawable = TextureRegionDrawable(TextureRegion(assets.encounterTextures.fishing.water.random()))
            }
        }
    }

    companion object {
        private const val CHANGE_TIME = 4f
    }
}
