/*
 * Holds one offered Maya trade: the trade kind and how many of the required item must be given,
 * with the received amount derived through getAmount.
 */
package com.daltevik.doggo.screens.play.ui.maya

import com.daltevik.doggo.common.api.game.definitions.maya.MayaTrade
import com.daltevik.doggo.common.api.game.definitions.maya.getAmount

data class MayaTradeItem(
    val tradeType: MayaTrade,
    val requiredAmount: Int
) {
    override fun toString(): String {
        val amount = tradeType.getAmount(requiredAmount)

        // The count is shown only above one, so a trade yielding 3 reads "name x 3" and a trade
        // yielding 1 reads just "name".
        return tradeType.getItem.display + if (amount > 1) " x $amount" else ""
    }

    fun description(): String = "Trade ${tradeType.requiredItem.display} x $requiredAmount for ${tradeType.getItem.display} x ${tradeType.getAmount(requiredAmount)}"
}
