/*
 * Describes a list entry: its wrapped value, optional icon, spoken text and displayed string.
 */
package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.scenes.scene2d.Actor

interface DoggoListItem<T> {
    val item: T
    val icon: Actor?
    fun accessibilityString(): String

    override fun toString(): String
}
