/*
 * Adapts an event trade to a list row showing the required amount and the reward, using the
 * reward's own list icon.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.common.api.game.definitions.event.EventTrade
import com.daltevik.doggo.screens.play.ui.gift.toListIcon
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class EventTradeDoggoListItem(override val item: EventTrade): DoggoListItem<EventTrade> {

    override val icon: Actor
        get() = item.reward.toListIcon()

    override fun toString(): String {
        // For example, a required amount of 3 gives "3->" followed by the reward's string form.
        return "${item.required.amount}->${item.reward}"
    }

    override fun accessibilityString(): String {
        return toString()
    }
}

fun EventTrade.toDoggoListItem() = EventTradeDoggoListItem(this)
