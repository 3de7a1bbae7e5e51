package com.daltevik.doggo.desktop

import com.badlogic.gdx.Input
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window
import com.daltevik.doggo.MainGame
import com.github.czyzby.websocket.CommonWebSockets

fun main() {
    // Sets up the web socket factory before the game can open any socket, as AndroidLauncher does.
    CommonWebSockets.initiate()
    val config = Lwjgl3ApplicationConfiguration()
    config.setTitle("Doggo")
    config.setWindowedMode(MainGame.SCREEN_WIDTH.toInt(), MainGame.SCREEN_HEIGHT.toInt())
    // The desktop has no back key: Escape reaches the game as the phone's back key.
    object : Lwjgl3Application(MainGame(), config) {
        override fun createInput(window: Lwjgl3Window): Lwjgl3Input = object : DefaultLwjgl3Input(window) {
            override fun getGdxKeyCode(lwjglKeyCode: Int): Int =
                super.getGdxKeyCode(lwjglKeyCode).let { if (it == Input.Keys.ESCAPE) Input.Keys.BACK else it }
        }
    }
}
