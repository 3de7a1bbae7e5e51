/*
 * Copies a Kotlin List into a new libGDX Array, keeping order.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.utils.Array

fun <T> List<T>.doggoArray() : Array<T> = Array<T>().apply { this@doggoArray.forEach { add(it) } }
