/*
 * Left-to-right tab order, and its size sets the title's column span.
 */
package com.daltevik.doggo.screens.play.ui.shop

internal val shopStackOrder = listOf(CoinShopType.WEAPON, CoinShopType.HELMET, CoinShopType.ARMOR, CoinShopType.COLLAR, CoinShopType.USE, CoinShopType.BAG)
