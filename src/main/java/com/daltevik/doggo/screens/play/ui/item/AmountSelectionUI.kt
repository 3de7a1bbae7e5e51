/*
 * A modal dialog that asks the player for a whole-number amount within a range and reports the
 * result through a callback. setAmountSelectionParams must run before the dialog is shown, since
 * it sets the parent whose back handling onShow suspends and the callback that Cancel and OK
 * invoke. The text field accepts only digits, the +1 and Max buttons adjust it, OK checks it
 * against the bounds and passes the number on, and Cancel or back passes null. Both outcomes hide
 * the dialog first, so onHide returns back handling to the parent before the callback runs.
 */
package com.daltevik.doggo.screens.play.ui.item

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class AmountSelectionUI(stageScreen: StageScreen): StageScreenUI(stageScreen) {
    /**
     * Red, wrapping label in the bottom row that shows validation errors.
     */
    private val errorMessage = DoggoLabel.create("", assets.font175Skin).apply {
        color = Color.RED
        setWrap(true)
    }

    /**
     * Set only by setAmountSelectionParams; Cancel, back and a valid OK all call it, so using them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var amountCallback: (Long?) -> Unit

    private val amountSelector = TextField("", assets.font175Skin).apply {
        setTextFieldFilter(TextField.TextFieldFilter.DigitsOnlyFilter())
        // The listener fires for every event the field receives and returns true, so typing or
        // focusing clears a stale error.
        addListener {
            errorMessage.setText("")
            true
        }
    }

    /**
     * Read by onShow and onHide, so showing the dialog before setAmountSelectionParams fails on
     * this uninitialized property.
     */
    private lateinit var parent: StageScreenUI

    /**
     * Inclusive bounds checked by OK; both stay 1 until setAmountSelectionParams replaces them.
     */
    private var minAmount: Long = 1L
    private var maxAmount: Long = 1L

    private val cancelButton = DoggoTextButton("Cancel", assets.font175Skin).apply {
        addClickListener(stageScreen) {
            hide()
            amountCallback(null)
        }
    }

    /**
     * Built while both bounds still hold 1, so it reads 1-1 until refreshTitle runs.
     */
    private val title = DoggoLabel.create("Select an\nAmount $minAmount-$maxAmount", assets.skin).apply {
        setFontScale(2f)
    }

    private fun refreshTitle() {
        title.setText("Select an\nAmount $minAmount-$maxAmount")
    }

    init {

        // Back is routed through the Cancel button so both paths hide the dialog and report null
        // the same way.
        addBackHandling {
            cancelButton.triggerClicked()
        }

        allActors.add(Image(assets.menuTextures.menuA))

        allActors.add(Table().apply {
            top()
            setBounds(22f, 90.4f, 176f, 271.2f)
            // Blank labels act as vertical spacers between rows.
            row(); this.add(Label(" ", assets.skin).apply { setFontScale(2f) })
            row(); this.add(title).colspan(2)
            row(); this.add(Label(" ", assets.font175Skin))
            row(); this.add(amountSelector).colspan(2)
            row(); this.add(Label(" ", assets.skin))
            row(); this.add(DoggoTextButton("+1", assets.font175Skin).apply {
                    addClickListener(stageScreen) {
                        // Empty text, or digits too long for a Long, count as 0, so +1 on an empty
                        // field gives 1.
                        val amount = try {
                            amountSelector.text.toLong()
                        } catch (e: Exception) {
                            0L
                        }

                        // Clamps to maxAmount: with a maximum of 5, text 5 or 9 becomes 5 and text
                        // 3 becomes 4; it does not raise values below minAmount.
                        if (amount >= maxAmount)
                            amountSelector.text = maxAmount.toString()
                        else {
                            amountSelector.text = (amount + 1).toString()
                        }
                    }
                }).width(this.width * 0.35f); add(DoggoTextButton("Max", assets.font175Skin).apply {
                    addClickListener(stageScreen) {
                        amountSelector.text = maxAmount.toString()
                    }
                }).width(this.width * 0.35f)
            row(); this.add(Label(" ", assets.font175Skin))
            row(); this.add(DoggoTextButton("OK", assets.font175Skin).apply {
                    addClickListener(stageScreen) {
                        try {
                            // Empty or overlong text throws here and is reported by the catch
                            // below as not a number.
                            val amount = amountSelector.text.toLong()
                            if (amount > maxAmount) {
                                errorMessage.setText("Maximum amount is $maxAmount.")
                                return@addClickListener
                            }

                            if (amount < minAmount) {
                                errorMessage.setText("Minimum amount is $minAmount.")
                                return@addClickListener
                            }

                            // Hiding before the callback restores the parent's back handling
                            // before the caller reacts to the amount.
                            hide()
                            amountCallback(amount)
                        } catch (e: Exception) {
                            errorMessage.setText("Input must be a number.")
                        }
                    }
                }).width(this.width * 0.35f); add(cancelButton).width(this.width * 0.35f)
            row(); this.add(Label(" ", assets.font175Skin))
            // fillX lets the wrapping error label use the full table width.
            row().fillX().expandX(); this.add(errorMessage).colspan(2)
        })
    }

    /**
     * Stores the range, parent and callback for the next show; refreshTitle then shows the new
     * range, e.g. Amount 1-20.
     */
    fun setAmountSelectionParams(parent: StageScreenUI, minAmount: Long, maxAmount: Long, callback: (Long?) -> Unit) {
        this.parent = parent

        this.minAmount = minAmount
        this.maxAmount = maxAmount
        this.amountCallback = callback

        refreshTitle()
    }

    override fun onShow() {
        // Clears the previous entry on each show; the error label is left as it was.
        amountSelector.text = ""
        // The parent ignores back while this dialog owns it; onHide turns it on again.
        parent.stopHandlingBack()
    }

    override fun onHide() {
        parent.startHandlingBack()
    }

    override fun timePassed(delta: Float) {

    }
}
