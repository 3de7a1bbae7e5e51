/*
 * Wraps an optional store PurchaseManager and installs it with one offer per coin product. It
 * tracks install progress and queues callbacks until the store is ready. Store events are fanned
 * out to the registered purchase and restore listeners. Queries and purchases are only passed
 * through once isReady() holds; otherwise they return null or false.
 */
package com.daltevik.doggo.pay

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform

/**
 * Wrapper of the PurchaseManager. Will notify all listeners on purchase events.
 */
class DoggoPurchaseManager(
    val purchaseManager: PurchaseManager?,
    val platform: PaymentPlatform,
) {
    /**
     * Both flags are written by install() and by the observer's install callbacks. isReady() needs
     * isInstalled set and isInstalling clear.
     */
    private var isInstalled = false
    private var isInstalling = false

    /**
     * Adding or removing a listener replaces the list instead of mutating it, so a listener may
     * remove itself while the list is being iterated.
     */
    private var purchaseListeners: List<PurchaseListener> = emptyList()
    private var restoreListeners: List<RestoreListener> = emptyList()

    private val pmc = PurchaseManagerConfig()
    /**
     * Holds whenReady callbacks that wait for an install. They run once on success and are dropped
     * without running on install error.
     */
    private val installationCallbacks = mutableListOf<() -> Unit>()

    init {
        DoggoCoinProduct.entries.forEach {
            pmc.addOffer(Offer().setType(it.type).setIdentifier(it.sku))
        }

        install()
    }

    fun install() {
        // A second call during an install is ignored, so only one observer is ever installing at a
        // time.
        if (isInstalling) return

        isInstalled = false
        isInstalling = true

        // The final true asks the manager to fetch product information during installation, which
        // getProductInformation later reads.
        purchaseManager?.install(object : PurchaseObserver {
            override fun handleInstall() {
                isInstalled = true
                isInstalling = false

                // The list is cleared after running, so each queued callback fires at most once.
                installationCallbacks.forEach { it.invoke() }
                installationCallbacks.clear()
            }

            override fun handleInstallError(e: Throwable?) {
                isInstalled = false
                isInstalling = false

                installationCallbacks.clear()
            }

            override fun handleRestore(transactions: Array<out Transaction>?) {
                restoreListeners.forEach { it.restored(transactions!!) }
            }

            override fun handleRestoreError(e: Throwable?) {
                restoreListeners.forEach { it.error(e?.message ?: "Restore error") }
            }

            override fun handlePurchase(transaction: Transaction?) {
                purchaseListeners.forEach { it.handleTransaction(transaction) }
            }

            override fun handlePurchaseError(e: Throwable?) {
                purchaseListeners.forEach { it.error(e?.message ?: "Purchase error") }
            }

            override fun handlePurchaseCanceled() {
                purchaseListeners.forEach { it.cancel() }
            }
        }, pmc, true)
    }

    /**
     * It also needs a non-null purchaseManager, so a wrapper built without a store is never ready.
     */
    fun isReady(): Boolean = purchaseManager != null && isInstalled && !isInstalling

    fun isInstalling(): Boolean = isInstalling

    /**
     * There are three cases: ready runs the callback now, installing queues it, and otherwise it
     * queues the callback and starts a new install that will flush it.
     */
    fun whenReady(callback: () -> Unit) {
        if (isReady()) {
            callback()
        } else if (isInstalling) {
            installationCallbacks.add(callback)
        } else {
            installationCallbacks.add(callback)
            install()
        }
    }

    fun addPurchaseListener(listener: PurchaseListener) = run { purchaseListeners += listener }
    fun removePurchaseListener(listener: PurchaseListener) = run { purchaseListeners -= listener }
    fun addRestoreListener(listener: RestoreListener) = run { restoreListeners += listener }
    fun removeRestoreListener(listener: RestoreListener) = run { restoreListeners -= listener }

    fun getProductInformation(sku: String): Information? {
        return if (isReady()) purchaseManager?.getInformation(sku) else null
    }

    /**
     * A true result only means the purchase request was handed to the store without throwing. The
     * outcome arrives later through the purchase listeners.
     */
    fun safePurchase(sku: String): Boolean {
        return if (isReady()) {
            try {
                purchaseManager?.purchase(sku)
                true
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }
}
