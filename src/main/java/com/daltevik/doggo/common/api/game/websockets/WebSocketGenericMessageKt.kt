@file:JvmName("WebSocketGenericMessageKt")

package com.daltevik.doggo.common.api.game.websockets

/**
 * This string represents our WebSocketGenericMessage warmup text
 */
const val warmupText = "warmup"
