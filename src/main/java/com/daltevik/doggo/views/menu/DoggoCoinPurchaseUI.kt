/*
 * Builds the coin shop screen: a title, a grid of the first six coin products with purchase
 * buttons and amount labels, a balance display in the top right, and a free-coins button. Tapping
 * a pack image or its amount label sends a synthetic click to that pack's purchase button, which
 * uses the shared purchaseListener. That listener detaches itself on every outcome, maps the
 * transaction's SKU to a CoinProduct and passes it to the purchase controller, whose callback
 * rebuilds the balance display. onShow rebuilds the balance before the free button because the
 * button's position reads the balance label's x. Hiding runs the parent's refresh callback.
 */
package com.daltevik.doggo.views.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.DoggoCoinPurchaseController
import com.daltevik.bsc.controller.generic.GenericCoinUseController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.pay.CoinProduct
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.LocalTimedFeature
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.pay.DoggoCoinProduct
import com.daltevik.doggo.pay.PurchaseListener
import com.daltevik.doggo.pay.createPurchaseButton
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.setBackground
import com.daltevik.doggo.views.actor.util.triggerClicked

/**
 * Side length of each pack's square image stack; its cell table is this wide and this plus the
 * button height tall.
 */
private const val squareSize = 82.5f
private const val buttonPad = 10f

class DoggoCoinPurchaseUI(stageScreen: StageScreen, val parentRefresh: () -> Unit) : StageScreenUI(stageScreen) {
    /**
     * Current balance display, rebuilt on every refresh; checkFreeCoins centers against its x and
     * treats null as 0.
     */
    private var coinLabel: Actor? = null
    /**
     * Tracked so each checkFreeCoins call removes the previous button before it may add a new one.
     */
    private var freeCoinsButton: Button? = null
    /**
     * Runs refreshCoinLabel once the controller has recorded a purchase, so the balance shows the
     * new total.
     */
    private val coinsPurchaseController = DoggoCoinPurchaseController(stageScreen) {
        refreshCoinLabel()
    }

	private val purchaseListener: PurchaseListener = object : PurchaseListener {

		override fun handleTransaction(transaction: Transaction?) {
            // Each callback detaches this listener before acting, so one registration handles one
            // outcome.
            MainGame.doggoPurchaseManager?.removePurchaseListener(this)

			// An unrecognised identifier ends the loading state, shows a dialog and returns before
			// anything is credited.
			val coinProduct = when (transaction?.identifier) {
                DoggoCoinProduct.COINS_100.sku -> CoinProduct.COINS_100
                DoggoCoinProduct.COINS_550.sku -> CoinProduct.COINS_550
                DoggoCoinProduct.COINS_1200.sku -> CoinProduct.COINS_1200
                DoggoCoinProduct.COINS_2600.sku -> CoinProduct.COINS_2600
                DoggoCoinProduct.COINS_7000.sku -> CoinProduct.COINS_7000
                DoggoCoinProduct.COINS_15000.sku -> CoinProduct.COINS_15000
                else -> {
                    stageScreen.endLoading()
                    stageScreen.showDialogUi("Unknown SKU.")
                    return
                }
			}

            // The platform is null when no purchase manager exists.
            coinsPurchaseController.coinsPurchased(coinProduct, transaction!!.orderId, MainGame.doggoPurchaseManager?.platform)
		}

		override fun error(message: String) {
            MainGame.doggoPurchaseManager?.removePurchaseListener(this)

			stageScreen.endLoading()
            stageScreen.showDialogUi(message)
		}

		override fun cancel() {
            MainGame.doggoPurchaseManager?.removePurchaseListener(this)

			stageScreen.endLoading()
            stageScreen.showDialogUi("Cancelled.")
		}
    }

    private val backButton: DoggoTextButton

    /**
     * The label is packed before the background is set, so its size comes from the scaled text
     * alone.
     */
    private fun createCoinLabel(coins: Long): DoggoLabel {
        return DoggoLabel.create("$coins Coins", assets.skin).apply {
            setFontScale(1.3f)
            pack()
            setBackground(ColorTextureCache.getTexture(Color.GRAY, alpha = 0.9f))
        }
    }

    /**
     * index picks the coin image; the returned table holds the image stack in row 0 and the
     * purchase button in row 1, so getChild(0) is the stack.
     */
    private fun createCoinButtonStack(product: DoggoCoinProduct, index: Int): Table {
        val coinButton = createPurchaseButton(stageScreen, assets.skin, product, purchaseListener)

        val coinImage = Image(assets.coinTextures[index])
        val squareMenu = Image(assets.menuTextures.squareMenu55)

        val stack = Stack().apply {
            add(squareMenu)
            add(coinImage)
            setSize(squareSize, squareSize)
        }
        val coinStack = stack as Actor
        // Tapping the image acts exactly like tapping the purchase button.
        stack.addClickListener(stageScreen) {
            coinButton.triggerClicked()
        }

        return Table().apply {
            setSize(squareSize, squareSize + coinButton.height)
            add(coinStack).width(squareSize).height(squareSize)
            row()
            add(coinButton).padTop(4f)
        }
    }


    init {
        // Background
        Image(ColorTextureCache.getTexture(menuBackgroundColor)).apply {
            setSize(220f, 452f)
            allActors.add(this)
        }

        // Title
        val titleUi = Table().apply {
            setSize(176f, 67.8f)
            setPosition(22f, 361.6f)
            top()
            row()
            val title = DoggoLabel.create("Buy Coins", assets.skin).apply {
                setFontScale(3f)
            }
            add(title).align(Align.center).padTop(7f)
        }
        allActors.add(titleUi)

        // Coin lines
        val coinCount = DoggoCoinProduct.entries.size
        // Built before the labels because each label's click handler reads this list.
        val coinButtons = List(coinCount) { index -> createCoinButtonStack(DoggoCoinProduct.entries[index], index) }
        val coinLabels = List(coinCount) { index -> createCoinLabel(DoggoCoinProduct.entries[index].coins).apply {
            val coinStackIndex = index
            addClickListener {
                // Clicks the stack, whose own listener then clicks the purchase button, so a label
                // tap also ends at the purchase.
                coinButtons[coinStackIndex].getChild(0).triggerClicked()
            }
        } }

        // A negative top pad pulls each label row up over the pack row above it; for example, with
        // a 30 high button, a cell is 112.5 high and the offset is -168.75.
        val labelOffset = -coinButtons[0].height*3/2
        Table().apply {
            setSize(176f, 452f)
            top()
            add(coinButtons[0]).pad(buttonPad)
            add(coinButtons[1]).pad(buttonPad)
            row()
            add(coinLabels[0]).padTop(labelOffset)
            add(coinLabels[1]).padTop(labelOffset)
            row()
            add(coinButtons[2]).pad(buttonPad)
            add(coinButtons[3]).pad(buttonPad)
            row()
            add(coinLabels[2]).padTop(labelOffset)
            add(coinLabels[3]).padTop(labelOffset)
            row()
            add(coinButtons[4]).pad(buttonPad)
            add(coinButtons[5]).pad(buttonPad)
            row()
            add(coinLabels[4]).padTop(labelOffset)
            add(coinLabels[5]).padTop(labelOffset)

            // Puts the table's top edge at 388.72; with height 452 the y is -63.28, and top()
            // keeps the grid against that edge.
            setPosition(22f, 388.72f - this.height)

            allActors.add(this)
        }

        // Assigned in init because the val has no initializer; checkFreeCoins reads its x and
        // width.
        backButton = createBackButton()
    }

    /**
     * Removes the old display from both the stage and allActors, then builds a new one from the
     * current user's coin count.
     */
    private fun refreshCoinLabel() {
        val oldCoinLabel = coinLabel
        if (oldCoinLabel != null) {
            oldCoinLabel.remove()
            allActors.remove(oldCoinLabel)
        }

        val coinString = "${GlobalState.user.doggoCoin} Coins"
        val theoreticalLabel = DoggoLabel.create(coinString, assets.skin)

        val image = Image(assets.menuTextures.coinMenuButton)

        val newCoinLabel = Table().apply {
            // The icon is one unit shorter than the label, and the one-unit bottom pad keeps the
            // row exactly as tall as the label.
            add(image).width(theoreticalLabel.height - 1f).height(theoreticalLabel.height - 1f).padBottom(1f)
            add(theoreticalLabel).width(theoreticalLabel.width).height(theoreticalLabel.height).padLeft(2f)

            pack()

            // Right edge at 213 and top edge 4 below the 452 high background.
            setPosition(213f - this.width, 452f - this.height - 4f)
            allActors.add(this)
        }

        coinLabel = newCoinLabel
        // Added to the stage directly as well, because this runs after construction.
        stageScreen.stage.addActor(newCoinLabel)
    }

    /**
     * Any previous button is removed first, so a repeated call never leaves two buttons.
     */
    private fun checkFreeCoins() {
        val oldFreeCoinsButton = freeCoinsButton
        if (oldFreeCoinsButton != null) {
            oldFreeCoinsButton.remove()
            allActors.remove(oldFreeCoinsButton)
        }

        // Check last available
        if (!localFile.getTimedFeature(GlobalState.username, LocalTimedFeature.FREE_COINS_BUY_COIN)) {
            // Not available
        } else {
            val freeButton = Button(assets.skin)

            val freeCoinsText = "5 Free Coins!"
            val theoreticalLabel = Label(freeCoinsText, assets.skin).apply {
                setFontScale(1.2f)
                pack()
            }

            val theoreticalButton = Table().apply {
                val image = Image(assets.menuTextures.coinMenuButton)
                image.setSize(theoreticalLabel.height, theoreticalLabel.height)
                add(image).width(theoreticalLabel.height).height(theoreticalLabel.height)
                add(theoreticalLabel).padLeft(2f).padRight(2f)
                pack()
                validate()
                pack()
                validate()
            }

            freeButton.add(theoreticalButton)
            freeButton.pack()

            // Center position
            freeButton.setPosition((backButton.x + backButton.width + (coinLabel?.x ?: 0f) - freeButton.width)/2f, 452f - freeButton.height - 5f)
            freeButton.addClickListener(stageScreen) {
                // Grant the free coins
                GenericCoinUseController(stageScreen).useCoin(-5)
                refreshCoinLabel()

                localFile.saveTimedFeature(GlobalState.username, LocalTimedFeature.FREE_COINS_BUY_COIN)
                freeButton.remove()
                allActors.remove(freeButton)
            }
            allActors.add(freeButton)
            stageScreen.stage.addActor(freeButton)
            freeCoinsButton = freeButton
        }
    }

    /**
     * The balance must be rebuilt first, since checkFreeCoins positions against coinLabel.
     */
    override fun onShow() {
        refreshCoinLabel()
        checkFreeCoins()
    }

    /**
     * Lets the parent screen update after coins may have changed here.
     */
    override fun onHide() {
        parentRefresh()
    }

    override fun timePassed(delta: Float) {

    }
}
