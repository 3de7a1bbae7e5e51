package com.daltevik.doggo.common.api.game.websockets

/**
 * Represents a message for the websocket to understand what type of message it is to transfer data
 */
data class WebSocketGenericMessage(
    var originUsername: String? = null,
    var originDoggoName: String? = null,
    // The action the message represents (use websocket/models/...)
    val action: WebSocketAction,
    // The json of the message
    val data: String,
)
