/*
 * Adapts a title entry to a list row that uses its string form for the label and the spoken text,
 * with an icon built from its type.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.screens.play.ui.title.TitleItem
import com.daltevik.doggo.screens.play.ui.title.toIcon
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class TitleDoggoListItem(override val item: TitleItem) : DoggoListItem<TitleItem> {
    override fun toString(): String {
        return item.toString()
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: Actor
        get() = item.type.toIcon()


}

fun TitleItem.toDoggoListItem() = TitleDoggoListItem(this)
