/*
 * Creates one shared Gson instance and runs start-up: a console log handler, the local file, then
 * the assets.
 */
package com.daltevik.doggo

import com.google.gson.Gson
import com.daltevik.doggo.assets.load.LoadAssets
import com.daltevik.doggo.local.loadLocalFile
import java.util.logging.ConsoleHandler

val gson = Gson()

fun gameInit() {
    ConsoleHandler()
    loadLocalFile()
    LoadAssets.load()
}
