/*
 * Builds the arena backdrop: a 220 by 452 stack holding the arena background texture, with a black
 * layer at 0.75 alpha over it to darken it.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.ColorTextureCache

object ArenaBackground {
    fun create(): Stack {
        val backgroundStack = Stack()
        backgroundStack.setBounds(0f, 0f, 220f, 452f)
        val backgroundImg = Image(assets.menuTextures.arenaBackground)
        backgroundImg.setSize(220f, 452f)
        backgroundStack.add(backgroundImg)
        // Added after the image, so the stack draws it on top and the background shows through
        // dimmed.
        val backgroundShadow = Image(
            ColorTextureCache.getTexture(Color.BLACK, alpha = 0.75f)
        )
        backgroundShadow.setBounds(0f, 0f, 220f, 452f)
        backgroundStack.add(backgroundShadow)
        return backgroundStack
    }
}
