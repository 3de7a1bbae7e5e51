/*
 * Supplies a ListMenu's content: its items, each item's text, the empty-list message, the starting
 * index and the bottom menu definition for a selection. Optional hooks add extra actors, change
 * the list height and replace the default 220 by 452 background in menuBackgroundColor.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.views.actor.generic.DoggoListItem

abstract class ListMenuDefinition<T : DoggoListItem<out Any?>> {
	abstract fun emptyLabel() : String

	abstract fun getListItems() : List<T>

	open fun otherActors(listMenu : ListMenu<T>) : List<Actor> = emptyList()

	abstract fun listToString(listItem : T) : String

	open fun listShift() : Float = 0f

	abstract fun initialSelectedIndex(items: Array<T>) : Int

	abstract fun bottomMenuDefinitionCreator(selected : T, listMenu : ListMenu<T>) : ListBottomMenuDefinition<T>

	open fun background() : Actor {
		return Image(defaultBackgroundTexture).apply {
			setSize(220f, 452f)
		}
	}

	companion object {
		private val defaultBackgroundTexture = ColorTextureCache.getTexture(menuBackgroundColor)
	}
}
