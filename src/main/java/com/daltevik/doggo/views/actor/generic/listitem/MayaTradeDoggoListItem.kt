/*
 * Adapts a MayaTradeItem to a list row. Its label and spoken text are the entry's string form, and
 * its icon is the description texture looked up from its trade type's getItem.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.maya.MayaTradeItem
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class MayaTradeDoggoListItem(override val item: MayaTradeItem): DoggoListItem<MayaTradeItem> {

    override val icon: Image
        get() = Image(assets.getDescriptionTexture(item.tradeType.getItem))

    override fun toString(): String {
        return item.toString()
    }

    override fun accessibilityString(): String {
        return toString()
    }

}

fun MayaTradeItem.toDoggoListItem() = MayaTradeDoggoListItem(this)
