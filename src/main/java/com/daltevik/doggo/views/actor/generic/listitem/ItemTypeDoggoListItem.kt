/*
 * Adapts an item type to a list row labelled with its display name and shown with its description
 * texture.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class ItemTypeDoggoListItem(override val item: ItemType) : DoggoListItem<ItemType> {
    override fun toString(): String {
        return item.display
    }

    override fun accessibilityString(): String {
        return toString()
    }

    /**
     * Each read builds a new Image from the texture.
     */
    override val icon: Image
        get() = Image(assets.getDescriptionTexture(item))

}

fun ItemType.toDoggoListItem() = ItemTypeDoggoListItem(this)
