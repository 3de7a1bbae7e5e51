/*
 * Sorts a trade into a rarity tier by whether its reward is equipment or a scroll and whether it
 * asks for one of three boss drops.
 */
@file:JvmName("MayaTradeRarityKt")

package com.daltevik.doggo.screens.play.ui.maya

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.definitions.item.isScroll
import com.daltevik.doggo.common.api.game.definitions.maya.MayaTrade

private val bossMiscs = setOf(
		ItemType.GOLEM_PEBBLE,
		ItemType.DRAGON_SCALE,
		ItemType.CAT_FUR
)

fun MayaTrade.rarity(): MayaTradeRarity = when {
	// && binds before ||, so a scroll reward is always RARE. The branches run in order, so an
	// equipment reward needing DRAGON_SCALE falls through to SECRET.
	!this.getItem.isEquipment && this.requiredItem in bossMiscs || this.getItem.isScroll() -> MayaTradeRarity.RARE
	!this.getItem.isEquipment -> MayaTradeRarity.COMMON
	this.getItem.isEquipment && this.requiredItem !in bossMiscs -> MayaTradeRarity.UNCOMMON
	else -> MayaTradeRarity.SECRET
}
