package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * One entry for GallerySelector: its value, thumbnail and large icon, caption, spoken text,
 * padding and selection callback.
 */
data class GalleryItem<T>(
    val item: T,
    val miniIcon: Actor,
    val mainIcon: Actor,
    val display: String,
    val accessibilityString: String = display,
    val pad: Float = 35f,
    val onSelected: () -> Unit
)
