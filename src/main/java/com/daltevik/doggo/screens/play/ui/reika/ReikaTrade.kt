/*
 * Holds the fixed, ordered list of trades Reika offers. Blank lines group it into a scythe,
 * swords, helmets, armors and a final set of other items. A GenericTradeListMenuScreen given this
 * list maps the trades in order, so the list keeps this order.
 */
package com.daltevik.doggo.screens.play.ui.reika

import com.daltevik.doggo.common.api.game.models.trade.GenericTrade

object ReikaTrade {
    val trades = listOf(
        GenericTrade.REIKA_SCYTHE,

        GenericTrade.REIKA_GOLEM_SWORD,
        GenericTrade.REIKA_FELINE_SWORD,
        GenericTrade.REIKA_DRAGON_SWORD,

        GenericTrade.REIKA_ADAMANTIUM_HELMET,
        GenericTrade.REIKA_GOLEM_HELMET,
        GenericTrade.REIKA_FELINE_HELMET,
        GenericTrade.REIKA_DRAGON_HELMET,

        GenericTrade.REIKA_ADAMANTIUM_ARMOR,
        GenericTrade.REIKA_GOLEM_ARMOR,
        GenericTrade.REIKA_FELINE_ARMOR,
        GenericTrade.REIKA_DRAGON_ARMOR,

        GenericTrade.REIKA_CELESTIAL_SPIRE,
        GenericTrade.REIKA_DRAGON_BREATH,
        GenericTrade.REIKA_MOONSHADOW_HOOD,
        GenericTrade.REIKA_MOONSHADOW_DRAPE,
    )
}
