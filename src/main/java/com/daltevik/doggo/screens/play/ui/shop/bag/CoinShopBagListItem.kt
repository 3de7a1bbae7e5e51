/*
 * Lists the four bag-storage upgrades sold in the coin shop, each pairing the row's display title
 * with the description shown to the buyer.
 */
package com.daltevik.doggo.screens.play.ui.shop.bag

internal enum class CoinShopBagListItem(
    val displayString: String,
    val description: String,
) {
    USE("Use Bag Storage", "Increase maximum use bag storage by 10."),
    WEAPON("Weapon Bag Storage", "Increase maximum weapon bag storage by 10."),
    ARMOR("Armor Bag Storage", "Increase maximum armor bag storage by 10."),
    MISC("Misc Bag Storage", "Increase maximum misc bag storage by 10."),
}
