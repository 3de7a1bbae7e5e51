/*
 * The bag categories, each carrying the label text used for display.
 */
package com.daltevik.doggo.common.api.game.definitions.shop

enum class BagType (val display: String) {
    USE ("Use"),
    WEAPON ("Weapon"),
    ARMOR ("Armor"),
    MISC ("Misc")
}
