/*
 * Holds one equipmentId string that may be null, so Kotlin makes readers handle its absence.
 */
package com.daltevik.doggo.common.api.game.models.quest

data class PostQuestCompleteResponse(
    val equipmentId: String?
)
