/*
 * Chat message holding text and a name, tagged CHAT through WSRequest.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketChatRequest(
    val message: String,
    val name: String,
) : WSRequest(action = WebSocketAction.CHAT)
