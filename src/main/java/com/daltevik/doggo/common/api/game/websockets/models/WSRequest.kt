package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

/**
 * @param action The action to mark the request with
 */
sealed class WSRequest(val action: WebSocketAction)
