/*
 * Copies an actor's position and size into a Bounds value.
 */
package com.daltevik.doggo.views.actor.util

import com.badlogic.gdx.scenes.scene2d.Actor
import com.daltevik.doggo.views.actor.Bounds

fun Actor.toBounds(): Bounds {
    return Bounds(x, y, width, height)
}
