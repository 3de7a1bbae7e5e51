package com.daltevik.doggo.screens

import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter

/**
 * Passes the back key to handleBack, which returns true when it handled it; other keys and a false
 * answer go on to the next processor.
 */
class BackInputProcessor(private val handleBack: () -> Boolean) : InputAdapter() {
    override fun keyDown(keycode: Int): Boolean {
        return keycode == Input.Keys.BACK && handleBack()
    }
}
