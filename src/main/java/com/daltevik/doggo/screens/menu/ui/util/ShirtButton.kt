/*
 * Builds a clickable menu widget: a rotating shirt icon above two centred copy lines that opens an
 * external shop page when clicked. The owner must call timePassed each frame to animate the icon.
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

class ShirtButton(
    stageScreen: StageScreen
) : Table() {
    private val shirt:RotatingImage

    init {
        // Shirt Button
        shirt = RotatingImage(assets.menuTextures.shirt, -5f, 5f, 45f, 0f)
        shirt.setScale(0.8F)
        center()
        add(shirt)
        row()
        Label(assets.copy.buyMerch1, assets.skin).apply { setAlignment(Align.center) }.let{ add(it) }
        row()
        Label(assets.copy.buyMerch2, assets.skin).apply { setAlignment(Align.center) }.let{ add(it) }
        pack()
        // Runs after pack() so width is known; places the table 7 units in from the right edge at
        // 220 and 5 units below 452, e.g. width 100 gives x 113.
        setPosition(220f - this.width - 7f, 452f - this.height - 5f)
        addClickListener(stageScreen) {
            Gdx.net.openURI("https://merch-shop.example/products")
        }
    }

    fun timePassed(delta:Float){
        shirt.timePassed(delta)
    }
}
