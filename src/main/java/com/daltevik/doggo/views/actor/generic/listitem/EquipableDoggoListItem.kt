/*
 * Adapts an equipable to a list row whose icon is its description texture and whose label shows
 * whether the current doggo has it equipped.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class EquipableDoggoListItem(override val item: Equipable) : DoggoListItem<Equipable> {
    override fun toString(): String {
        // The equipped check reads global state at call time, so the " (E)" suffix follows the
        // current equipped ids without the row being rebuilt.
        return item.toString() + if (GlobalState.doggo.equippedIds.contains(item.id())) " (E)" else ""
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: Image
        get() = Image(assets.getEquipableDescriptionTexture(item))

}

fun Equipable.toDoggoListItem() = EquipableDoggoListItem(this)
