/*
 * Gives each trade rarity tier a chance, falling from 1 to 0.15.
 */
package com.daltevik.doggo.screens.play.ui.maya

enum class MayaTradeRarity(val chance: Float) {
	COMMON(1f),
	UNCOMMON(0.55f),
	RARE(0.35f),
	SECRET(0.15f)
}
