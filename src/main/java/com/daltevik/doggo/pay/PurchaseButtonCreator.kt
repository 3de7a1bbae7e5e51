/*
 * Builds a store button for a coin product whose text and click handler follow the purchase
 * manager's state. refreshButton shows "Connecting..." and re-runs itself when the install
 * finishes, shows the local price with a purchase handler when product information is available,
 * and otherwise shows "Reconnect". The reconnect handler waits for readiness and then refreshes.
 * The purchase handler checks readiness and product information again at click time, registers the
 * caller's PurchaseListener, starts the purchase, and shows a loading state or an error dialog.
 */
package com.daltevik.doggo.pay

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

/**
 * Stays on the button when MainGame has no purchase manager, because refreshButton is then never
 * called.
 */
private const val cannotPurchaseButtonText = "Cannot Purchase"

private const val connectingText = "Connecting..."

private const val reconnectText = "Reconnect"

private fun DoggoTextButton.refreshButton(
    stageScreen: StageScreen,
    product: DoggoCoinProduct,
    purchaseManager: DoggoPurchaseManager,
    purchaseListener: PurchaseListener,
    onClick: () -> Unit = {},
) {
    // Removes the previous state's handler first, so a refresh never leaves both a reconnect and a
    // purchase handler attached.
    clearListeners()

    when {
        purchaseManager.isInstalling() -> {
            setText(connectingText)
            pack()

            purchaseManager.whenReady { refreshButton(stageScreen, product, purchaseManager, purchaseListener, onClick) }
        }
        purchaseManager.isReady() -> {
            val information = purchaseManager.getProductInformation(product.sku)

            when {
                // UNAVAILABLE, a null result (not ready) and missing pricing all fall back to
                // Reconnect.
                information == Information.UNAVAILABLE || information?.localPricing == null -> {
                    setText(reconnectText)
                    pack()

                    addListener(createReconnectListener(stageScreen, product, purchaseManager, purchaseListener, onClick))
                }
                else -> {
                    // information is known to be non-null here because its localPricing was
                    // non-null; a price string such as "$0.99" becomes the button text.
                    setText(information.localPricing)
                    pack()

                    addListener(createPurchaseListener(stageScreen, product, purchaseManager, purchaseListener, onClick))
                }
            }
        }
        else -> {
            setText(reconnectText)
            pack()

            addListener(createReconnectListener(stageScreen, product, purchaseManager, purchaseListener, onClick))
        }
    }
}

private fun createReconnectListener(
    stageScreen: StageScreen,
    product: DoggoCoinProduct,
    purchaseManager: DoggoPurchaseManager,
    purchaseListener: PurchaseListener,
    onClick: () -> Unit,
): ClickListener {
    return object : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // listenerActor is the actor this listener was added to, which is the button being
            // refreshed.
            val purchaseButton = event?.listenerActor as? DoggoTextButton

            // The handler detaches itself so that repeated clicks while waiting do not queue more
            // refreshes.
            purchaseButton?.removeListener(this)

            // If no install is running, whenReady starts one.
            purchaseManager.whenReady {
                purchaseButton?.refreshButton(stageScreen, product, purchaseManager, purchaseListener, onClick)
            }
        }
    }
}

private fun createPurchaseListener(
    stageScreen: StageScreen,
    product: DoggoCoinProduct,
    purchaseManager: DoggoPurchaseManager,
    purchaseListener: PurchaseListener,
    onClick: () -> Unit,
): ClickListener {
    return object : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            try {
                // onClick runs before any check, so it fires even when the purchase is not
                // started.
                onClick()

                if (!purchaseManager.isReady()) {
                    stageScreen.showDialogUi("Store connection not ready. Please try again.")
                    return
                }

                val information = purchaseManager.getProductInformation(product.sku)
                if (information == Information.UNAVAILABLE || information?.localPricing == null) {
                    stageScreen.showDialogUi("Product not available. Please try reconnecting.")
                    (event?.listenerActor as? DoggoTextButton)?.refreshButton(stageScreen, product, purchaseManager, purchaseListener, onClick)
                    return
                }

                // The listener is registered before the purchase starts so that it receives the
                // result; on failure it is removed again.
                purchaseManager.addPurchaseListener(purchaseListener)
                val purchaseResult = purchaseManager.safePurchase(product.sku)

                when {
                    !purchaseResult -> {
                        purchaseManager.removePurchaseListener(purchaseListener)
                        stageScreen.showDialogUi("Failed to start purchase. Please try again.")
                    }
                    else -> {
                        // The purchase outcome is reported later through purchaseListener.
                        stageScreen.beginLoading()
                    }
                }
            } catch (e: Exception) {
                stageScreen.showDialogUi("Purchase error: ${e.message}")
                purchaseManager.removePurchaseListener(purchaseListener)
            }
        }
    }
}

fun createPurchaseButton(
    stageScreen: StageScreen,
    uiSkin: Skin,
    product: DoggoCoinProduct,
    purchaseListener: PurchaseListener,
    onClick: () -> Unit = {},
): DoggoTextButton {
    val purchaseButton = DoggoTextButton(cannotPurchaseButtonText, uiSkin)

    MainGame.doggoPurchaseManager?.let { purchaseButton.refreshButton(stageScreen, product, it, purchaseListener, onClick) }

    return purchaseButton
}
