/*
 * Builds and refreshes the coin and gold labels in the top-right corner of a 220 by 452 layout,
 * with gold one label-height below coins. Creation shows 0 when the user or doggo is not
 * initialized.
 */
package com.daltevik.doggo.views.actor.compound

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.actor.generic.DoggoLabel

fun createCoinsLabel(): DoggoLabel = DoggoLabel.create(
        "${if(GlobalState.isUserInitialized()) GlobalState.user.doggoCoin else 0L} Coins",
        assets.skin
).apply {
    setPosition(220f - width - 5, 452f - height - 5)
}

fun updateCoinsLabelText(label: DoggoLabel, setPosition: Boolean = true) {
    // Unlike createCoinsLabel, this reads GlobalState.user with no initialization check, so the
    // user must already be initialized.
    label.setText("${GlobalState.user.doggoCoin} Coins")
    // Packing first sizes the label to the new text, so right-aligning uses the new width: width
    // 40 gives x 220-40-5 = 175.
    label.pack()
    if(setPosition) label.setPosition(220f - label.width - 5, 452f - label.height - 5)
}

fun createGoldLabel(): DoggoLabel {
    val gold = if(GlobalState.isDoggoInitialized()) GlobalState.doggo.gold else 0L
    return DoggoLabel.create("$gold Gold", assets.skin).apply {
        setPosition(220f - width - 5, 452f - height * 2 - 5)
    }
}

fun updateGoldLabelText(label: DoggoLabel, setPosition: Boolean = true, amount: Long? = null) {
    // An explicit amount comes first. Otherwise the doggo's gold is used only if the user and
    // doggo are initialized and the user has at least one doggo; any other case shows 0.
    when {
        amount != null -> setGoldLabelText(label, amount, setPosition)
        GlobalState.isUserInitialized() && GlobalState.isDoggoInitialized() && GlobalState.user.doggos.isNotEmpty() ->
            setGoldLabelText(label, GlobalState.doggo.gold, setPosition)
        else -> setGoldLabelText(label, 0, setPosition)
    }
}

private fun setGoldLabelText(label: DoggoLabel, gold: Long, setPosition: Boolean) {
    label.setText("$gold Gold")
    label.pack()
    // Doubling the height drops the gold label one label-height below where the coin label sits.
    if(setPosition) label.setPosition(220f - label.width - 5, 452f - label.height * 2 - 5)
}
