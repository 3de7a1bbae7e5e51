/*
 * Adapts an item to a list row labelled with its amount and type name, using the type's
 * description texture as its icon.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class ItemDoggoListItem(override val item: Item) : DoggoListItem<Item> {
    override fun toString(): String {
        // Unlike the generic trade row, this label always includes the amount, so 1 of a type
        // still reads "1 " before the name.
        return "${item.amount} ${item.type.display}"
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: Image
        get() = Image(assets.getDescriptionTexture(item.type))

}

fun Item.toDoggoListItem() = ItemDoggoListItem(this)
