/*
 * Holds what one bottom menu shows: the description, the accessibility text (the description by
 * default), an optional icon, the owning list and the selected item. Each subclass creates the
 * buttons.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.views.actor.generic.DoggoListItem
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

const val bottomMenuIconScale = 1.5f

abstract class ListBottomMenuDefinition<T : DoggoListItem<out Any?>>(
	val description: String,
	val descriptionAccessibility: String = description,
	val icon: Actor?,
	val listMenu: ListMenu<T>,
	val selected: T,
) {
	abstract fun createButtons(bottomMenu: ListBottomMenu<T>): List<DoggoTextButton>
}
