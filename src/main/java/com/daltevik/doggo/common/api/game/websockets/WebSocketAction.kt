package com.daltevik.doggo.common.api.game.websockets

/**
 * Marks what type of message is being sent/received in the websocket so we know how to deserialize
 */
enum class WebSocketAction {
    /**
     * Receivers choose a deserializer from this, so renaming an entry breaks messages already in
     * use.
     */
    ACCEPT_PARTY,
    CHAT,
    CLOSE_PARTY,
    DECLINE_PARTY,
    DISCONNECT,
    FLOOR_DEFINITION,
    JOIN_PARTY,
    JOIN_PARTY_ACK,
    KICK_PARTY,
    MOVEMENT,
    PING,
    WARMING_UP
}
