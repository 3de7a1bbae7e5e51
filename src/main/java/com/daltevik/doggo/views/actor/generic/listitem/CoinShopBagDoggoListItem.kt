/*
 * Adapts a coin shop bag entry to the generic list row contract. The label comes from the entry,
 * and the icon is a fixed small bag picture.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.shop.bag.CoinShopBagListItem
import com.daltevik.doggo.views.actor.generic.DoggoListItem

internal class CoinShopBagDoggoListItem(override val item: CoinShopBagListItem) : DoggoListItem<CoinShopBagListItem> {
    override fun toString(): String {
        return item.displayString
    }

    override fun accessibilityString(): String {
        return toString()
    }

    /**
     * A new Image is built on each read, so two reads give two separate actors.
     */
    override val icon: Image
        get() = Image(assets.menuTextures.bagSmall)


}

internal fun CoinShopBagListItem.toDoggoListItem() = CoinShopBagDoggoListItem(this)
