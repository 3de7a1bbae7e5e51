/*
 * Picks a gift's icon: the item texture when both item type and amount are set, otherwise the gold
 * icon for positive gold, otherwise the coin menu button image.
 */
package com.daltevik.doggo.screens.play.ui.gift

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuItemTypeImage

fun Gift.toListIcon(): Actor = Image(
    when {
        itemType != null && amount != null -> assets.getDescriptionTexture(itemType)
        gold > 0 -> assets.goldIcon
        else -> assets.menuTextures.coinMenuButton
    }
).apply { setSize(20f, 20f) }

fun Gift.toBottomIcon(): Actor = when {
    // In the bottom variant, only the fallback is forced to 20 by 20; the item image is scaled by
    // 1.5 and the gold image keeps its texture size.
    itemType != null && amount != null -> bottomMenuItemTypeImage(itemType, 1.5f)
    gold > 0 -> Image(assets.goldIcon)
    else -> Image(assets.menuTextures.coinMenuButton).apply { setSize(20f, 20f) }
}
