/*
 * Bundles movements, boss-floor movements, visual changes keyed by string, and optional skill,
 * gift and hp bar data into one MOVEMENT request.
 */
package com.daltevik.doggo.common.api.game.websockets.models

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocket
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.MovementWebSocketFloor

/**
 * Both lists and the map are non-null, so senders pass empty ones rather than null, while each
 * skill pair's Int may itself be null.
 */
data class WebSocketMovementRequest(
    val origin: String?,
    val movement: List<MovementWebSocket>,
    val floorMovement: List<MovementWebSocketFloor>, // used in boss room
    val visualsChange: Map<String, DoggoVisuals>,
    val partySkillsActivated: List<Pair<Skill, Int?>>?,
    val giftSentTo: Set<String>?,
    val hpBar: Float?,
) : WSRequest(WebSocketAction.MOVEMENT)
