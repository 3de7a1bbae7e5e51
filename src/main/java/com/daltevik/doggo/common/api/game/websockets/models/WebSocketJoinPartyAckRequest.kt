/*
 * Pairs a username with a doggo name in a request tagged JOIN_PARTY_ACK.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data class WebSocketJoinPartyAckRequest(
    val username: String,
    val doggoName: String,
) : WSRequest(WebSocketAction.JOIN_PARTY_ACK)
