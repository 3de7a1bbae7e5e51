/*
 * Treats any keyboard, touch, mouse or scroll event as user activity and touches the network
 * warmer when one exists. Every handler returns false, so the event is never consumed and later
 * input processors still receive it.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.InputProcessor
import com.daltevik.bsc.networkWarmer

class IdleDetectionController:InputProcessor {
    /**
     * The null-safe call means that without a warmer the handler only passes the event on.
     */
    override fun keyDown(keycode: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun keyUp(keycode: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun keyTyped(character: Char): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun touchCancelled(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    /**
     * Hover moves count as activity too, so mouse users who never click still register.
     */
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        networkWarmer?.touch()
        return false
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        networkWarmer?.touch()
        return false
    }
}
