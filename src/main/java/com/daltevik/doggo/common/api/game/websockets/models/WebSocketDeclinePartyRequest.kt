/*
 * Decline message naming a username and doggo name, tagged DECLINE_PARTY through WSRequest.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketDeclinePartyRequest(
    val username: String,
    val doggoName: String,
): WSRequest(action = WebSocketAction.DECLINE_PARTY)
