/*
 * Pairs a doggoName string with a Quest, the same fields as PostQuestCompleteRequest, but as a
 * separate type.
 */
package com.daltevik.doggo.common.api.game.models.quest

import com.daltevik.doggo.common.api.game.definitions.quest.Quest

data class PostQuestStartRequest(
    val doggoName: String,
    val quest: Quest
)
