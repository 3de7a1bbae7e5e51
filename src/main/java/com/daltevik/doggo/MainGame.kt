/*
 * The libGDX entry point: create initializes the game and opens the loading screen, and dispose
 * releases text-to-speech and ends the web socket. Platform launchers can inject a purchase
 * manager and store fields, which live in the companion object so other code reads them without a
 * MainGame instance.
 */
package com.daltevik.doggo

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.pay.PurchaseManager
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform
import com.daltevik.doggo.pay.DoggoPurchaseManager
import com.daltevik.doggo.screens.loading.LoadingScreen
import com.daltevik.libgdxtts.TextSpeech

class MainGame : Game() {

    companion object {
        const val SCREEN_WIDTH = 220f
        const val SCREEN_HEIGHT = 452f
        var doggoPurchaseManager: DoggoPurchaseManager? = null
        var platformFields: PlatformFields = PlatformFields()
    }

    override fun create() {

        gameInit()
        setScreen(LoadingScreen(this))
        // Catching BACK keeps the back key from going to the operating system, so the game handles
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
    }

    fun setPurchaseManager(purchaseManager: PurchaseManager, platform: PaymentPlatform) {
        doggoPurchaseManager = DoggoPurchaseManager(purchaseManager, platform)
    }

    fun setStoreFields(store: PlatformFields) {
        platformFields = store
    }

    override fun dispose() {
        super.dispose()
        TextSpeech.deallocate()
        webSocketClient.endWebSocket()
    }
}
