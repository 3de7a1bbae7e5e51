package com.daltevik.doggo.desktop

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.daltevik.doggo.MainGame
import com.github.czyzby.websocket.CommonWebSockets

fun main() {
    // Sets up the web socket factory before the game can open any socket, as AndroidLauncher does.
    CommonWebSockets.initiate()
    val config = Lwjgl3ApplicationConfiguration()
    config.setTitle("Doggo")
    config.setWindowedMode(MainGame.SCREEN_WIDTH.toInt(), MainGame.SCREEN_HEIGHT.toInt())
    Lwjgl3Application(MainGame(), config)
}
