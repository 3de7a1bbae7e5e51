// A stand-in for gdx-pay's Google Play billing PurchaseManager (gdx-pay-android-googlebilling), which no registry serves: it answers unpaid.
package com.badlogic.gdx.pay.android.googlebilling

import android.app.Activity
import com.badlogic.gdx.pay.GdxPayException
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.InvalidItemException
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver

class PurchaseManagerGoogleBilling(private val activity: Activity) : PurchaseManager {
    private var observer: PurchaseObserver? = null
    private var config: PurchaseManagerConfig? = null

    override fun storeName(): String = PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE

    // Install succeeds with the offers it is given; there is no store to fetch information from.
    override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
        this.observer = observer
        this.config = config
        observer.handleInstall()
    }

    override fun installed(): Boolean = observer != null

    override fun dispose() {
        observer = null
        config = null
    }

    // Nothing is ever paid: a known offer ends cancelled, an unknown one failed.
    override fun purchase(identifier: String) {
        val observer = observer ?: throw GdxPayException("purchase(): not installed")
        if (config?.getOffer(identifier) == null) {
            observer.handlePurchaseError(InvalidItemException(identifier))
        } else {
            observer.handlePurchaseCanceled()
        }
    }

    override fun purchaseRestore() {
        val observer = observer ?: throw GdxPayException("purchaseRestore(): not installed")
        observer.handleRestore(emptyArray())
    }

    override fun getInformation(identifier: String): Information = Information.UNAVAILABLE
}
