/*
 * Gives a label a textured background through a copied style, leaving any shared original style
 * unchanged.
 */
package com.daltevik.doggo.views.actor.util

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label

fun Label.setBackground(backgroundTexture: Texture) {
    val style = Label.LabelStyle(this.style)
    style.background = Image(backgroundTexture).drawable
    this.style = style
}
