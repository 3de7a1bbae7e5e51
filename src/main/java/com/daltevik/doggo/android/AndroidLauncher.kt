/*
 * Android entry activity that starts Firebase with crash reporting on, sets up the websocket
 * backend, and then starts the game in immersive mode. After startup it gives the game a Google
 * Play billing purchase manager and the Play Store details.
 */
package com.daltevik.doggo.android

import android.os.Bundle
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.github.czyzby.websocket.CommonWebSockets
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.PlatformFields
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform

class AndroidLauncher : AndroidApplication() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // The websocket backend is set up before the game is created, so any socket the game opens
        // uses it.
        CommonWebSockets.initiate()
        val config = AndroidApplicationConfiguration()
        config.useImmersiveMode=true
        val game = MainGame()
        initialize(game, config)
        // These calls come after initialize(game, config) and go straight to the game object, not
        // through the configuration.
        game.setPurchaseManager(PurchaseManagerGoogleBilling(this),PaymentPlatform.GOOGLE)
        val gameLink = "https://play.google.com/store/apps/details?id=com.daltevik.doggo"
        game.setStoreFields(PlatformFields("Android", "Play Store",gameLink))
    }
}
