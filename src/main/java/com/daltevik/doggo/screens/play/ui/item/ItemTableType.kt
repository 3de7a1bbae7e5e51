/*
 * Lists the item tabs; display is each tab's label text.
 */
package com.daltevik.doggo.screens.play.ui.item

enum class ItemTableType(val display: String) {
    USE("Use"),
    WEAPON("Weapon"),
    ARMOR("Armor"),
    MISC("Misc"),
    PET("Pet"),
}
