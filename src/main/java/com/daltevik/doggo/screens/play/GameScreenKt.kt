/*
 * Shared top-level state; the copy-on-write list allows iteration during concurrent additions.
 */
package com.daltevik.doggo.screens.play

import java.util.concurrent.CopyOnWriteArrayList

var equipmentChangedTrigger = false

val itemGoldCoinExpMessages: MutableList<String> = CopyOnWriteArrayList<String>()
