/*
 * Field-free singleton message whose only content is its CLOSE_PARTY action.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.websockets.WebSocketAction

data object WebSocketClosePartyRequest : WSRequest(action = WebSocketAction.CLOSE_PARTY)
