/*
 * The shop's tabs. Each value is the key for one tab stack.
 */
package com.daltevik.doggo.screens.play.ui.shop

enum class CoinShopType {
    WEAPON,
    HELMET,
    ARMOR,
    COLLAR,
    USE,
    BAG
}
