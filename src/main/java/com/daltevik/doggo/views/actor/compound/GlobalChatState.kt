/*
 * Chat message strings shared by the process; copy-on-write lets readers iterate while others
 * append.
 */
package com.daltevik.doggo.views.actor.compound

import java.util.concurrent.CopyOnWriteArrayList

val chatMessages = CopyOnWriteArrayList<String>()
