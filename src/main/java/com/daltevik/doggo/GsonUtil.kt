/*
 * Reads an internal libGDX file as text and parses it with Gson into the reified type T.
 */
package com.daltevik.doggo

import com.badlogic.gdx.Gdx

inline fun <reified T> readFile(fileName: String): T {
    val fileString = Gdx.files.internal(fileName).readString()
    val type = T::class.java
    return gson.fromJson(fileString, type)
}
