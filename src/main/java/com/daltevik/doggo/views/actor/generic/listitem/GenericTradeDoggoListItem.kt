/*
 * Adapts a generic trade to a list row that describes only what is received: its amount, its
 * type's display name and its type's description texture.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.models.trade.GenericTrade
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class GenericTradeDoggoListItem(private val trade: GenericTrade) : DoggoListItem<GenericTrade> {
    override fun toString(): String {
        val receive = trade.receive
        // An amount of 1 drops the number, so 1 of a type shows just the display name, while 5
        // shows "5 " before it.
        return (if (receive.amount == 1) "" else "${receive.amount} ") + receive.type.display
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: Image
        get() = Image(assets.getDescriptionTexture(trade.receive.type))

    override val item: GenericTrade
        get() = trade
}

fun GenericTrade.toDoggoListItem() = GenericTradeDoggoListItem(this)
