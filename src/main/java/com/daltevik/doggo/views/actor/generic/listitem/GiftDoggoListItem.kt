/*
 * Adapts a gift to a list row that uses the gift's own string form for both the label and the
 * spoken text, with the gift's list icon.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.screens.play.ui.gift.toListIcon
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class GiftDoggoListItem(override val item: Gift) : DoggoListItem<Gift> {
    override fun toString(): String {
        return item.toString()
    }

    override fun accessibilityString(): String {
        return toString()
    }

    /**
     * Builds a fresh icon actor on every read.
     */
    override val icon: Actor
        get() = item.toListIcon()

}

fun Gift.toDoggoListItem() = GiftDoggoListItem(this)
