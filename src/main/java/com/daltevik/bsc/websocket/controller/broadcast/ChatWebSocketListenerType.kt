/*
 * Keys for ChatWebSocketController's slots, each holding at most one callback.
 */
package com.daltevik.bsc.websocket.controller.broadcast

enum class ChatWebSocketListenerType {
    CHAT,
    BUBBLE,
}
