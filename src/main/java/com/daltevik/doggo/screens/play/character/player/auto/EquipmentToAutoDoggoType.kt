/*
 * Maps the three auto-doggo items to their enemy-tracking PLUS move types. Any other item yields
 * null, which unpause passes over.
 */
package com.daltevik.doggo.screens.play.character.player.auto

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun equipmentToAutoDoggoType(itemType: ItemType): AutoDoggoType? {
    return when (itemType) {
        ItemType.BASIC_AUTO_DOGGO -> AutoDoggoType.BASIC_PLUS
        ItemType.STANDARD_AUTO_DOGGO -> AutoDoggoType.STANDARD_PLUS
        ItemType.PREMIUM_AUTO_DOGGO -> AutoDoggoType.PREMIUM_PLUS
        else -> null
    }
}
